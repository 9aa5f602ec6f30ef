package com.galdania.facelib.util.camera;

import android.hardware.Camera;

/**
 * What {@link CameraHelper} reports: the opened camera, each preview frame (NV21), the camera closing, and errors.
 */
public interface CameraListener {
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);
}
