/*
 * Two paths share one helper. detectFaces() runs on the caller's thread with the tracking engine
 * and returns each face, capped at maxFaceNum, with its liveness and track id. requestFeature()
 * queues extraction on one worker thread with the separate feature engine in EngineParams, and
 * reports to FaceListener from that thread. The track id passed in comes back with the result, so
 * features can be matched to faces. release() stops only the worker and releases neither engine.
 */
package com.galdania.facelib.util.face;

import android.hardware.Camera;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.LivenessInfo;
import com.galdania.facelib.feature.TrackedFace;
import com.galdania.facelib.util.EngineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tracking engine over preview frames (faces with their liveness and track id) and extracts face features
 * on a worker thread with the feature engine of its {@link EngineUtils.EngineParams}.
 */
public class FaceHelper {
    private final FaceEngine faceEngine;
    /** The most faces taken from one frame: the same number the tracking engine was initialised with. */
    private final int maxFaceNum;
    private final Camera.Size previewSize;
    private final FaceListener faceListener;
    private final EngineUtils.EngineParams engineParams;
    /**
     * One thread, so feature requests run strictly one after another in the order they were made.
     */
    private final ExecutorService featureExecutor = Executors.newSingleThreadExecutor();

    private FaceHelper(FaceHelperBuilder builder) {
        faceEngine = builder.faceEngine;
        maxFaceNum = builder.maxFaceNum;
        previewSize = builder.previewSize;
        faceListener = builder.faceListener;
        engineParams = builder.engineParams;
    }

    public List<TrackedFace> detectFaces(byte[] nv21) {
        List<TrackedFace> trackedFaces = new ArrayList<>();
        List<FaceInfo> faces = new ArrayList<>();
        int width = previewSize.width;
        int height = previewSize.height;
        // A null frame or a failed detect gives an empty list, never null. Width and height come
        // from the preview size, so frames must be of that size.
        if (nv21 == null || faceEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK) {
            return trackedFaces;
        }
        if (faces.size() > maxFaceNum) {
            // The list is copied because subList is only a view. With maxFaceNum 2 and three faces
            // found, the first two are kept.
            faces = new ArrayList<>(faces.subList(0, maxFaceNum));
        }
        List<LivenessInfo> liveness = new ArrayList<>();
        // Liveness runs only on a non-empty list and counts only if both process and getLiveness
        // succeed; the checks stop at the first failure.
        boolean hasLiveness = !faces.isEmpty()
                && faceEngine.process(nv21, width, height, FaceEngine.CP_PAF_NV21, faces, FaceEngine.ASF_LIVENESS) == ErrorInfo.MOK
                && faceEngine.getLiveness(liveness) == ErrorInfo.MOK;
        for (int i = 0; i < faces.size(); i++) {
            // A face without a liveness result gets a fresh LivenessInfo, so every TrackedFace has
            // one.
            LivenessInfo livenessInfo = hasLiveness && i < liveness.size() ? liveness.get(i) : new LivenessInfo();
            // The engine's face id serves as the track id.
            trackedFaces.add(new TrackedFace(faces.get(i), livenessInfo, faces.get(i).getFaceId()));
        }
        return trackedFaces;
    }

    public void requestFeature(final byte[] nv21, final FaceInfo faceInfo, final int width, final int height,
                               final int format, final int trackId) {
        featureExecutor.execute(() -> {
            try {
                FaceFeature feature = new FaceFeature();
                // EngineParams is synchronized; once released it returns MERR_BAD_STATE, which
                // arrives here as a null feature.
                int code = engineParams.extractFaceFeature(nv21, width, height, format, faceInfo, feature);
                faceListener.onFaceFeatureInfoGet(code == ErrorInfo.MOK ? feature : null, trackId);
            } catch (Exception e) {
                // Caught so an exception reaches the listener instead of ending the task silently.
                faceListener.onException(e);
            }
        });
    }

    public EngineUtils.EngineParams getEngineParams() {
        return engineParams;
    }

    public void release() {
        // Interrupts a running extraction and drops queued ones, whose callbacks then never come.
        featureExecutor.shutdownNow();
    }

    public static class FaceHelperBuilder {
        private FaceEngine faceEngine;
        /**
         * Defaults to 0, which would trim every frame to no faces, so it must be set.
         */
        private int maxFaceNum;
        private Camera.Size previewSize;
        private FaceListener faceListener;
        private EngineUtils.EngineParams engineParams;

        public FaceHelperBuilder setFaceEngine(FaceEngine faceEngine) {
            this.faceEngine = faceEngine;
            return this;
        }

        public FaceHelperBuilder setMaxFaceNum(int maxFaceNum) {
            this.maxFaceNum = maxFaceNum;
            return this;
        }

        public FaceHelperBuilder setPreviewSize(Camera.Size previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public FaceHelperBuilder setFaceListener(FaceListener faceListener) {
            this.faceListener = faceListener;
            return this;
        }

        public FaceHelperBuilder setConfig(EngineUtils.EngineParams engineParams) {
            this.engineParams = engineParams;
            return this;
        }

        public FaceHelper build() {
            return new FaceHelper(this);
        }
    }
}
