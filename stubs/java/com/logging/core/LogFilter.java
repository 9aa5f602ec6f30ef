// Plain stand-in for the app's HTTP logging facade: decides whether a log line may be printed.
package com.logging.core;

public interface LogFilter {
    boolean isLoggable(int priority, String tag);
}
