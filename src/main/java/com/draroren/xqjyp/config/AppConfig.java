/*
 * Holds app-wide constants: paging sizes, storage paths under the external storage root, and the
 * download URL of the update APK. The static block runs before the field initialisers below it, so
 * apkUrl is built from whichever apkFileName that block leaves in place.
 */
package com.draroren.xqjyp.config;

import android.os.Environment;

import com.draroren.xqjyp.R;

public class AppConfig {

    /**
     * These are the defaults unless a branch of the static block replaces them, and each branch
     * sets the script and the APK name together as a pair.
     */
    private static String versionScript = "new_ver.php";
    private static String apkFileName = "uerbP.apk";

    static {
        if ("uerb".equals("lfey")) {
            versionScript = "lfey_ver.php";
            apkFileName = "uerbPlfey.apk";
        }
        if ("uerb".equals("hfdy")) {
            versionScript = "dy_ver.php";
            apkFileName = "uerbPdy.apk";
        }
        if ("uerb".equals("mjt")) {
            versionScript = "mjt_ver.php";
            apkFileName = "uerbPmjt.apk";
        }
        if ("uerb".equals("hfbh")) {
            versionScript = "mjt_ver.php";
            apkFileName = "hbbPbh.apk";
        }

    }

    public static boolean isDebug = false;
    /**
     * shortLimit and longLimit are derived from this value: 9 - 4 = 5 and 9 + 6 = 15.
     */
    public static final Integer defaultLimit = 9;
    public static final Integer shortLimit = defaultLimit - 4;
    public static final Integer longLimit = defaultLimit + 6;

    /**
     * The root is read once at class load, so every path below shares it. The directory constants
     * end with a slash so file names can be appended, except videoDownloadDir, which has none.
     */
    public static final String sdcardRoot = Environment.getExternalStorageDirectory().getPath();

    public static final String dbDir = sdcardRoot + "/uerbp/db/";
    public static final String imagesDir = sdcardRoot + "/uerbp/images/";
    public static final String audioDir = sdcardRoot + "/uerbp/audio/";
    public static final String videoDir = sdcardRoot + "/uerbp/video/";
    public static final String gameDir = sdcardRoot + "/uerbp/game/";
    public static final String videoDownloadDir = sdcardRoot + "/uerbp/video/download";
    public static final String rootDir = sdcardRoot + "/uerbp/";
    public static final String apkUrl = "http://app-server.example/Public/Mobile/" + apkFileName;

    //主页icon图标
    private static int[] homeIconIds = {
            R.drawable.home_notice,
            R.drawable.home_plan,
            R.drawable.home_diet,
            R.drawable.home_comment,
            R.drawable.home_attendance,
            R.drawable.home_action,
            R.drawable.home_video
    };

    private static String[] reminderOffsets = {
            "+1",
            "+3",
            "+4",
            "+10",
            "",
            ""
    };

    private static int[] numbers = {
            1, 2, 3, 4, 5, 6, 7, 8, 9
    };

}
