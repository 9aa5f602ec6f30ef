package com.draroren.xqjyp.jpush;

import android.content.Context;

import com.draroren.xqjyp.util.NetworkUtil;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A timed-out push registration is worth retrying only while the device is online. */
    public static boolean shouldRetry(Context context) {
        return NetworkUtil.getNetworkType(context) != NetworkUtil.NETWORK_NONE;
    }
}
