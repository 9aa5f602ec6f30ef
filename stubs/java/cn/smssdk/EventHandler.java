// Plain stand-in for SMSSDK's event callback (see SMSSDK): afterEvent is called on the SDK's worker thread.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
