/*
 * Pairs an ArcSoft FaceInfo with its LivenessInfo and an integer track id. The three values are
 * set only in the constructor and read back through getters, and there are no setters.
 */
package com.galdania.facelib.feature;

import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.LivenessInfo;

/**
 * 人脸信息、活体信息及追踪id
 */

public class TrackedFace {
    private FaceInfo faceInfo;
    private LivenessInfo livenessInfo;
    private int trackId;

    public TrackedFace(FaceInfo faceInfo, LivenessInfo livenessInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.livenessInfo = livenessInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public LivenessInfo getLivenessInfo() {
        return livenessInfo;
    }

    public int getTrackId() {
        return trackId;
    }
}
