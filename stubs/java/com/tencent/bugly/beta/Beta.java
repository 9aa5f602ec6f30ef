// Plain stand-in for Bugly's upgrade/hot-fix settings (Beta): the settings are kept, no upgrade or patch is ever
// offered (see com.tencent.bugly.Bugly).
package com.tencent.bugly.beta;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static boolean showInterruptedStrategy = true;
    public static File storageDir;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    public static void installTinker() {
    }
}
