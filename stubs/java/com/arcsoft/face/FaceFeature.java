// Plain stand-in for the ArcSoft face engine's feature bean (see FaceEngine; only the engine fills these in).
package com.arcsoft.face;

public class FaceFeature {
    private final byte[] featureData = new byte[0];

    public byte[] getFeatureData() {
        return featureData;
    }
}
