// Plain stand-in for the EZVIZ cloud-camera SDK (EZOpenSDK): there is no camera cloud here, so the account has no
// devices, players never get a stream and device settings cannot be changed.
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    /** Error code given when the camera cloud cannot be reached. */
    private static final int ERROR_NETWORK = 99991;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static boolean showLog;

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey, String specialKey) {
        if (showLog) {
            Log.d(TAG, "initLib: appKey=" + appKey);
        }
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return new ArrayList<>();
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException("no camera cloud to reach " + deviceSerial, ERROR_NETWORK);
    }
}
