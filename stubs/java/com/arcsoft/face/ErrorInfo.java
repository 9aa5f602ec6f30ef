// Plain stand-in for the ArcSoft face engine's error codes (see FaceEngine).
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_BAD_STATE = 5;
    public static final int MERR_ASF_ACTIVATION_FAIL = 0x16001;
    public static final int MERR_ASF_ALREADY_ACTIVATED = 0x16002;
    public static final int MERR_ASF_NOT_ACTIVATED = 0x16003;
}
