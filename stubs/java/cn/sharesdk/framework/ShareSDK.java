// Plain stand-in for ShareSDK (social sharing): there are no share platforms here (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
