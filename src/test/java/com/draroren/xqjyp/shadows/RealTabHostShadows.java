package com.draroren.xqjyp.shadows;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabActivity / ShadowTabHost / ShadowTabSpec / ShadowActivityGroup replace
 * the framework's tab logic with bookkeeping (getTabHost() returns a new detached TabHost; child
 * activities are never started). Registering these empty shadows instead lets the real framework code run:
 * TabActivity -> TabHost -> LocalActivityManager starts the child activities.
 */
public final class RealTabHostShadows {
    private RealTabHostShadows() {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * API 34+: ActivityThread.performLaunchActivity asks SdkSandboxActivityAuthority with the
     * ActivityThread's system context, which is null under Robolectric (NPE when LocalActivityManager
     * starts a child activity).
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
