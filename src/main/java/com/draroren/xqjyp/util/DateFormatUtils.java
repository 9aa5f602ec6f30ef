/*
 * Helpers that format server times given as epoch-second strings, convert dp to pixels, read the
 * app's version, store how notifications alert, and download and cache the current nursery's logo.
 * The two logo methods meet in the "loginok" prefs. saveNurseryLogo downloads on a background
 * thread and only then records the file path under "logo_" plus the nursery id.
 * getSplashBackground builds that key from the stored "nurseryid" and returns null until the
 * download has finished and the path has been recorded.
 */
package com.draroren.xqjyp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DateFormatUtils {

    private static final String LOGIN_PREFS = "loginok";
    private static final String SETTINGS_PREFS = "settings";
    private static final String KEY_RING_MODE = "ring_mode";

    /** A server time in epoch seconds as yyyy-MM-dd; a value that is not a number is returned as it is. */
    public static String formatDate(String epochSeconds) {
        return formatSeconds(epochSeconds, "yyyy-MM-dd");
    }

    /** A server time in epoch seconds as HH:mm; a value that is not a number is returned as it is. */
    public static String formatTime(String epochSeconds) {
        return formatSeconds(epochSeconds, "HH:mm");
    }

    /**
     * Null gives an empty string. Otherwise the trimmed text is parsed and multiplied by 1000
     * because Date takes milliseconds, so " 60 " becomes 60000 ms, formatted in the default time
     * zone. Text that is not a number, including an empty string, fails parsing and comes back
     * unchanged.
     */
    private static String formatSeconds(String epochSeconds, String pattern) {
        if (epochSeconds == null) {
            return "";
        }
        try {
            long seconds = Long.parseLong(epochSeconds.trim());
            // A new SimpleDateFormat per call means no formatter state is shared between threads.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return epochSeconds;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 is 5.0, giving 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for basic package data. A NameNotFoundException becomes null,
            // which the two version getters turn into an empty name and code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** How notifications alert: 0 ring, 1 vibrate, 2 silence. */
    public static int getRingMode(Context context) {
        // Returns 0 (ring) until a mode is stored. setRingMode does not check its argument, so any
        // int stored is returned as it is.
        return context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).getInt(KEY_RING_MODE, 0);
    }

    public static void setRingMode(int mode, Context context) {
        context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_RING_MODE, mode).apply();
    }

    /** The logo of the current nursery saved by saveNurseryLogo, or null when there is none. */
    public static BitmapDrawable getSplashBackground(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
        String path = prefs.getString("logo_" + prefs.getString("nurseryid", ""), "");
        // A path recorded for a file that has since been removed gives null instead of a decode
        // attempt.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for a file it cannot decode, so a corrupt logo also yields null.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Downloads the nursery logo in the background into the app's files and records its path
     * under the pref "logo_" + nurseryId, where getSplashBackground finds it.
     */
    public static void saveNurseryLogo(Context context, final String nurseryId, final String logoUrl) {
        // The thread holds the application context, so it never keeps a caller's activity alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name matches the pref key, so a later download for the same nursery
                // overwrites the earlier file.
                File file = new File(appContext.getFilesDir(), "logo_" + nurseryId);
                try (Response response = new OkHttpClient().newCall(
                        new Request.Builder().url(logoUrl).build()).execute()) {
                    // On a non-2xx reply or a missing body, nothing is written or recorded, so any
                    // earlier logo stays in use.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    byte[] image = response.body().bytes();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(image);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                }
                // apply() saves the pref asynchronously, so a getSplashBackground call in the same
                // moment may still see no path.
                appContext.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit()
                        .putString("logo_" + nurseryId, file.getAbsolutePath()).apply();
            }
        }).start();
    }
}
