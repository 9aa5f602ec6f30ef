// Plain stand-in for Tencent Bugly (crash reports and app upgrades): nothing is reported anywhere, and the upgrade
// check always finds no new version.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        if (Beta.autoInit && Beta.autoCheckUpgrade) {
            Log.i(TAG, "upgrade check: no new version");
        }
    }
}
