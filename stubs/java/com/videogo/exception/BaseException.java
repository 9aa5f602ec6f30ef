// Plain stand-in for the EZVIZ SDK's checked exception (see com.videogo.openapi.EZOpenSDK).
package com.videogo.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
