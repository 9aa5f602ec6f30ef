package com.draroren.xqjyp.exception;

/** A failure of a request or a local read, carrying its cause's message. */
public class ResponseException extends Exception {

    public ResponseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
