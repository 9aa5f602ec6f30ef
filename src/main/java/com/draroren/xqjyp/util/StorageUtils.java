/*
 * True only when external storage is mounted for reading and writing; a read-only mount counts as
 * unavailable.
 */
package com.draroren.xqjyp.util;

import android.os.Environment;

public class StorageUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
