// Plain stand-in for the EZVIZ SDK's device bean (see com.videogo.openapi.EZOpenSDK).
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
