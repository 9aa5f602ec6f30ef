package com.draroren.xqjyp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String format(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * Formats a time given in epoch seconds. An empty value gives "", and a value that is not a
     * number is returned as it is.
     */
    public static String formatTimestamp(String epochSeconds, String pattern) {
        if (epochSeconds == null || epochSeconds.trim().isEmpty()) {
            return "";
        }
        try {
            return formatDate(Long.parseLong(epochSeconds.trim()) * 1000L, pattern);
        } catch (NumberFormatException e) {
            return epochSeconds;
        }
    }

    public static String formatTime(String epochSeconds, String pattern) {
        return formatTimestamp(epochSeconds, pattern);
    }

    /** The current time in epoch seconds. */
    public static String nowTimestamp() {
        return toTimestamp(new Date());
    }

    /** The date in epoch seconds. */
    public static String toTimestamp(Date date) {
        return String.valueOf(date.getTime() / 1000L);
    }
}
