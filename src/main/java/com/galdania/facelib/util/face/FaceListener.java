package com.galdania.facelib.util.face;

import com.arcsoft.face.FaceFeature;

/**
 * Results of {@link FaceHelper#requestFeature}: the feature (null when extraction failed) with the request id
 * (the face's track id), or an exception. Called on the helper's worker thread.
 */
public interface FaceListener {
    void onFaceFeatureInfoGet(FaceFeature faceFeature, Integer requestId);

    void onException(Exception e);
}
