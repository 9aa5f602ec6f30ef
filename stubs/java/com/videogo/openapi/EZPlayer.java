// Plain stand-in for the EZVIZ SDK's live-view player: with no camera cloud, every real-play attempt reports that it
// started and then failed, through the Handler the caller gave, with the SDK's message codes.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REALPLAY_PLAY_START = 125;

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public boolean startRealPlay() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REALPLAY_PLAY_START);
            handler.sendEmptyMessage(MSG_REALPLAY_PLAY_FAIL);
        }
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public long getStreamFlow() {
        return 0;
    }

    public boolean openSound() {
        return false;
    }

    public void release() {
        handler = null;
    }
}
