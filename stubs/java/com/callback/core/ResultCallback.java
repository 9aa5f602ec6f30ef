// Plain stand-in for the app's result-callback type: the application only stores one; nothing calls it.
package com.callback.core;

public interface ResultCallback {
}
