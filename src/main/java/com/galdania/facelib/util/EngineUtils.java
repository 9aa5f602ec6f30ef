package com.galdania.facelib.util;

import android.content.Context;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.orhanobut.logger.Logger;

/**
 * The feature engine a FaceHelper extracts with: an engine of its own in image mode, because extraction runs on a
 * worker thread while the tracking engine is busy with the preview frames.
 */
public final class EngineUtils {

    private EngineUtils() {
    }

    public static EngineParams fromContext(Context context) {
        FaceEngine engine = new FaceEngine();
        int code = engine.init(context, FaceEngine.ASF_DETECT_MODE_IMAGE, FaceEngine.ASF_OP_0_HIGHER_EXT, 16, 1,
                FaceEngine.ASF_FACE_RECOGNITION);
        if (code != ErrorInfo.MOK) {
            Logger.w("feature engine init: " + code);
        }
        return new EngineParams(code == ErrorInfo.MOK ? engine : null, code);
    }

    public static void release(Context context, EngineParams params) {
        if (params != null) {
            params.release();
        }
    }

    public static final class EngineParams {
        private FaceEngine engine;
        /** The init result while the engine is unusable; MERR_BAD_STATE once released. */
        private int code;

        private EngineParams(FaceEngine engine, int code) {
            this.engine = engine;
            this.code = code;
        }

        public synchronized int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                                   FaceFeature feature) {
            return engine != null ? engine.extractFaceFeature(data, width, height, format, faceInfo, feature) : code;
        }

        private synchronized void release() {
            if (engine != null) {
                engine.unInit();
                engine = null;
            }
            code = ErrorInfo.MERR_BAD_STATE;
        }
    }
}
