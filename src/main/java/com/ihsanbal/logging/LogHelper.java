/*
 * Writes log lines to java.util.logging under the given tag: Platform.INFO maps to Level.INFO and
 * every other priority to WARNING. With the hack on, each call prefixes the tag with one of two
 * markers in turn.
 */
package com.ihsanbal.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.internal.platform.Platform;

class LogHelper {

    private static String[] markers = { ". ", " ." };
    private static int markerIndex = 0;

    static void log(int priority, String tag, String message, boolean isLogHackEnable) {
        tag = applyLogHack(tag, isLogHackEnable);
        switch (priority) {
            case Platform.INFO:
                Logger.getLogger(tag).log(Level.INFO, message);
                break;
            default:
                Logger.getLogger(tag).log(Level.WARNING, message);
                break;
        }

    }

    private static String applyLogHack(String tag, boolean isLogHackEnable) {
        if (isLogHackEnable) {
            // Alternate the prefix on each call so repeated tags differ
            markerIndex = (markerIndex + 1) % markers.length;
            tag = markers[markerIndex] + tag;
        }
        return tag;
    }
}
