// Plain stand-in for the app's HTTP logging facade: hands debug output to the orhanobut Logger unless a filter refuses it.
package com.logging.core;

import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HttpLogger {
    private static final String TAG = "HttpLogger";
    private static final List<LogFilter> filters = new CopyOnWriteArrayList<>();

    private HttpLogger() {
    }

    public static void addFilter(LogFilter filter) {
        filters.add(filter);
    }

    private static boolean loggable(int priority) {
        for (LogFilter filter : filters) {
            if (!filter.isLoggable(priority, TAG)) {
                return false;
            }
        }
        return true;
    }

    public static void log(Object object) {
        if (loggable(Log.DEBUG)) {
            Logger.d(object);
        }
    }

    public static void log(String message, Object... args) {
        if (loggable(Log.DEBUG)) {
            Logger.d(message, args);
        }
    }

    public static void log(Throwable throwable, String message, Object... args) {
        if (loggable(Log.ERROR)) {
            Logger.e(throwable, message, args);
        }
    }

    public static void debug(String message, Object... args) {
        if (loggable(Log.DEBUG)) {
            Logger.d(message, args);
        }
    }

    public static void logJson(String json) {
        if (loggable(Log.DEBUG)) {
            Logger.json(json);
        }
    }

    public static void print(String message) {
        if (loggable(Log.INFO)) {
            Logger.i(message);
        }
    }
}
