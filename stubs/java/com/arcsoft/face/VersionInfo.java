// Plain stand-in for the ArcSoft face engine's version bean (see FaceEngine; it never fills one in).
package com.arcsoft.face;

public class VersionInfo {
    private final String version = "";
    private final String buildDate = "";
    private final String copyRight = "";

    @Override
    public String toString() {
        return "VersionInfo{version='" + version + "', buildDate='" + buildDate + "', copyRight='" + copyRight + "'}";
    }
}
