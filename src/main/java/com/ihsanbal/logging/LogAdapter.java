/*
 * Declares a log sink taking priority, tag and message; DEFAULT passes the message to OkHttp's
 * platform logger at that priority and drops the tag.
 */
package com.ihsanbal.logging;

import okhttp3.internal.platform.Platform;

public interface LogAdapter {

    void log(int priority, String tag, String message);

    LogAdapter DEFAULT = new LogAdapter() {
        @Override
        public void log(int priority, String tag, String message) {
            Platform.get().log(priority, message, null);
        }
    };

}
