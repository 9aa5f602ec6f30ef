// Plain stand-in for the ArcSoft face engine (ArcFace): there is no engine library here. Online activation fails,
// and init and every engine call answer "not activated", so the app reports it; nothing is ever detected.
package com.arcsoft.face;

import android.content.Context;

import java.util.List;

public class FaceEngine {
    public static final int CP_PAF_BGR24 = 513;
    public static final int CP_PAF_NV21 = 2050;
    public static final long ASF_DETECT_MODE_IMAGE = 0xFFFFFFFFL;
    public static final int ASF_OP_0_HIGHER_EXT = 5;
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x4;
    public static final int ASF_LIVENESS = 0x80;

    public int activeOnline(Context context, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_ACTIVATION_FAIL;
    }

    public int init(Context context, long detectMode, int orientPriority, int scale, int maxFaceNum, int combinedMask) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int getVersion(VersionInfo versionInfo) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, int combinedMask) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int getLiveness(List<LivenessInfo> livenessInfoList) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                  FaceFeature feature) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int unInit() {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }
}
