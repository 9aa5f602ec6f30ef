/*
 * Opens the camera as soon as the TextureView has a surface. start() either opens at once or waits
 * for onSurfaceTextureAvailable. open() sets NV21 frames, a preview size matched to the screen's
 * shape and the rotation derived from the display, then starts the preview and reports through the
 * listener. The camera field is the only mutable state and null means closed, so a second open()
 * or stop() does nothing. The camera closes when the surface is destroyed or release() is called,
 * and only a real close reports onCameraClosed().
 */
package com.galdania.facelib.util.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.TextureView;

import java.util.List;

/**
 * Opens the requested camera (android.hardware.Camera) once the preview TextureView has its surface, shows the
 * preview there turned to the display rotation, and hands every NV21 frame to the {@link CameraListener}.
 * A missing camera or a failure to open it goes to {@link CameraListener#onCameraError}.
 */
public class CameraHelper implements TextureView.SurfaceTextureListener {
    private final DisplayMetrics metrics;
    private final int rotation;
    private final int cameraId;
    private final boolean isMirror;
    private final TextureView previewView;
    private final CameraListener cameraListener;
    /**
     * Non-null exactly while a camera is open and previewing.
     */
    private Camera camera;

    private CameraHelper(CameraHelperBuilder builder) {
        metrics = builder.metrics;
        rotation = builder.rotation;
        cameraId = builder.cameraId;
        isMirror = builder.isMirror;
        previewView = builder.previewView;
        cameraListener = builder.cameraListener;
    }

    /**
     * The id check comes first so an id past the last camera becomes onCameraError instead of an
     * exception from Camera.open.
     */
    public void start() {
        if (cameraId >= Camera.getNumberOfCameras()) {
            cameraListener.onCameraError(new Exception("camera " + cameraId + " not found"));
            return;
        }
        previewView.setSurfaceTextureListener(this);
        // If the surface already exists no availability callback will follow, so the camera is
        // opened here.
        if (previewView.isAvailable()) {
            open(previewView.getSurfaceTexture());
        }
    }

    public void release() {
        // Unhooked first so no later surface callback reopens or closes the camera; stop() is then
        // called directly.
        previewView.setSurfaceTextureListener(null);
        stop();
    }

    private void open(SurfaceTexture surface) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            int displayOrientation = displayOrientation();
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            // Parameters are set before the texture and startPreview(), since the preview size is
            // fixed once the preview runs.
            camera.setParameters(parameters);
            camera.setPreviewTexture(surface);
            // Frames arrive on the looper of the thread that called Camera.open, the one running
            // start() or the surface callback.
            camera.setPreviewCallback((data, cam) -> cameraListener.onPreview(data, cam));
            camera.startPreview();
            // Reported only after startPreview(), so the listener gets a camera already previewing
            // with the chosen size in its parameters.
            cameraListener.onCameraOpened(camera, cameraId, displayOrientation, isMirror);
        } catch (Exception e) {
            // A failure at any step releases the half-set-up camera, so a later open() can try
            // again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            cameraListener.onCameraError(e);
        }
    }

    private void stop() {
        if (camera == null) {
            return;
        }
        // The callback is removed before stopping so no frame reaches the listener while the
        // camera is torn down.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        cameraListener.onCameraClosed();
    }

    /** The clockwise turn that makes the sensor image upright on the display (rotation is a Surface.ROTATION_*). */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // rotation is 0 to 3, so degrees is 0, 90, 180 or 270. A front camera with orientation 270
        // at rotation 0 gives (360 - 270) % 360 = 90; a back camera with orientation 90 at
        // rotation 1 gives (90 - 90 + 360) % 360 = 0.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front formula turns the other way because the front preview is mirrored.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The preview size whose shape is closest to the screen's; the larger one of equal shape. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        // Long side over short side, so it does not depend on screen orientation; a 1080x2340
        // screen gives about 2.17.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            float bestDiff = Math.abs((float) best.width / best.height - screenRatio);
            // Sizes are width over height of the sensor frame. 1920x1080 and 1280x720 share the
            // ratio 1.78, so on the equal difference the larger area, 1920x1080, wins.
            if (diff < bestDiff || diff == bestDiff && size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        open(surface);
    }

    /**
     * A size change keeps the current preview size; nothing is reconfigured.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stop();
        // Returning true lets the TextureView release the surface itself, after the camera has
        // stopped using it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Rotation, camera id and mirror default to 0, 0 and false. start() uses the preview view and
     * listener and open() the metrics without null checks, so those three must be set.
     */
    public static class CameraHelperBuilder {
        private DisplayMetrics metrics;
        private int rotation;
        private int cameraId;
        private boolean isMirror;
        private TextureView previewView;
        private CameraListener cameraListener;

        public CameraHelperBuilder setMetrics(DisplayMetrics metrics) {
            this.metrics = metrics;
            return this;
        }

        public CameraHelperBuilder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CameraHelperBuilder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public CameraHelperBuilder setMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        public CameraHelperBuilder setPreview(TextureView previewView) {
            this.previewView = previewView;
            return this;
        }

        public CameraHelperBuilder setCameraListener(CameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
