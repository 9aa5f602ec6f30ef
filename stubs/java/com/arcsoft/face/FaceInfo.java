// Plain stand-in for the ArcSoft face engine's detected-face bean (see FaceEngine; only the engine fills these in).
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect = new Rect();
    private final int faceId = 0;

    public Rect getRect() {
        return rect;
    }

    public int getFaceId() {
        return faceId;
    }
}
