package com.ihsanbal.logging;

/**
 * How much of each request and response LoggingInterceptor writes: BASIC writes the line, headers
 * and body; HEADERS the line and headers; BODY the line and body; NONE nothing.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
