/*
 * Deletes a file or directory tree depth-first, children before their parent, because a directory
 * must be empty to delete. The first failed delete throws, leaving whatever has not yet been
 * removed.
 */
package com.draroren.xqjyp.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** Deletes the directory and everything in it; a missing path is left alone. */
    public static void deleteDir(String path) throws IOException {
        delete(new File(path));
    }

    private static void delete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
    }
}
