package com.galdania.facelib.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.galdania.facelib.feature.FaceData;
import com.galdania.facelib.widget.FaceRectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps face rectangles from preview-frame (sensor) coordinates to the view over the preview: the front camera's
 * preview is shown mirrored, then turned by the display orientation, scaled to the view, and mirrored once more if
 * the preview is.
 */
public class DrawHelper {
    private final Matrix matrix = new Matrix();

    public DrawHelper(int previewWidth, int previewHeight, int canvasWidth, int canvasHeight, int displayOrientation,
                      int cameraId, boolean isMirror) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        float centerX = previewWidth / 2f;
        float centerY = previewHeight / 2f;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1, centerX, centerY);
        }
        matrix.postRotate(displayOrientation, centerX, centerY);
        RectF frame = new RectF(0, 0, previewWidth, previewHeight);
        matrix.mapRect(frame);
        matrix.postTranslate(-frame.left, -frame.top);
        matrix.postScale(canvasWidth / frame.width(), canvasHeight / frame.height());
        if (isMirror) {
            matrix.postScale(-1, 1, canvasWidth / 2f, 0);
        }
    }

    public void draw(FaceRectView faceRectView, List<FaceData> faces) {
        List<Rect> rects = new ArrayList<>();
        for (FaceData face : faces) {
            RectF mapped = new RectF(face.getRect());
            matrix.mapRect(mapped);
            Rect rect = new Rect();
            mapped.round(rect);
            rects.add(rect);
        }
        faceRectView.setRects(rects);
    }
}
