// Plain stand-in for the ArcSoft face engine's liveness bean (see FaceEngine; only the engine fills these in).
package com.arcsoft.face;

public class LivenessInfo {
    public static final int UNKNOWN = -1;

    private final int liveness = UNKNOWN;

    public int getLiveness() {
        return liveness;
    }
}
