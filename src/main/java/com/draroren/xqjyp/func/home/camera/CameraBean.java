package com.draroren.xqjyp.func.home.camera;

import com.videogo.openapi.bean.EZCameraInfo;

/** A camera row of the camera list; cameraInfo is handed to the live view. */
public class CameraBean {

    public String name;
    public int cameraNo;
    public EZCameraInfo cameraInfo;

    public CameraBean(String name, int cameraNo, EZCameraInfo cameraInfo) {
        this.name = name;
        this.cameraNo = cameraNo;
        this.cameraInfo = cameraInfo;
    }
}
