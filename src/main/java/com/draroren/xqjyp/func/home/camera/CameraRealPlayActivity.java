/*
 * Plays one camera's live video from EZOpenSDK on a SurfaceView. onCreate reads the EZCameraInfo
 * extra, records the screen size for layout, and creates one EZPlayer bound to the surface and to
 * handler. Playback starts in onResume and stops in onStop. The player reports through handler; on
 * the first success handler starts a one-second traffic readout, turns on sound, asks the SDK on a
 * worker thread for HD video, and then restarts playback once. playState and levelSet, both
 * changed only on the main thread, keep that restart from repeating, and onDestroy releases the
 * player and drops handler.
 */
package com.draroren.xqjyp.func.home.camera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.widget.WaitDialog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 家长｜查看摄像-播放
 */
public class CameraRealPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    // Message codes handled by the player handler
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    /**
     * These codes are compared with msg.what in handler. This class itself sends only
     * MSG_REFRESH_FLOW and the two video-level codes; the rest are sent nowhere here and reach
     * handler through the player, which receives it in setHandler.
     */
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_SET_VIDEOLEVEL_SUCCESS = 105;
    private static final int MSG_SET_VIDEOLEVEL_FAIL = 106;
    private static final int MSG_REALPLAY_START = 125;
    private static final int MSG_PREPARED = 134;
    private static final int MSG_REFRESH_FLOW = 200;
    @BindView(R.id.realplay_flow_tv)
    TextView mRealPlayFlowTv;
    @BindView(R.id.realplay_control_rl)
    LinearLayout mRealplayControlRl;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    /**
     * Orientation from the latest configuration change, read by updateLayout.
     */
    private int orientation;
    private EZCameraInfo cameraInfo;
    /**
     * SDK singleton; the screen size and navigation bar height are stored in it here and read back
     * in updateLayout.
     */
    private LocalInfo localInfo;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private EZPlayer player = null;
    /**
     * Counter value at the previous readout, so that each readout shows only the change since
     * then; it is reset to 0 when playback stops.
     */
    private long lastStreamFlow = 0;
    /**
     * 0 before the first start, 1 while startPlay waits for the player, 2 after a stop, and 3 once
     * the player reports success.
     */
    private int playState = 0;
    /**
     * Dialog for the video-quality step; it is created only when a player exists.
     */
    private WaitDialog loadingDialog = null;

    private Timer flowTimer;
    private TimerTask flowTimerTask;
    /**
     * Set once the HD request has finished, whether it succeeded or failed, so later play
     * successes skip the request.
     */
    private boolean levelSet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_real_play);
        ButterKnife.bind(this);
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        Logger.d(cameraInfo);
        localInfo = LocalInfo.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the pixel size as the activity starts; updateLayout uses these stored values, not
        // fresh ones after rotation.
        localInfo.setScreenWidthHeight(dm.widthPixels, dm.heightPixels);
        // A fixed 25 dp converted to pixels and rounded up: at density 3.0, ceil(75.0) gives 75.
        localInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        initPlayer();
    }

    private void initPlayer() {
        showBackButton("");
        setTitleText(cameraInfo.getCameraName());
        surfaceView = findViewById(R.id.realplay_sv);
        surfaceHolder = surfaceView.getHolder();
        // surfaceCreated and surfaceDestroyed keep the player's surface in step with the real one.
        surfaceHolder.addCallback(this);
        if (cameraInfo != null) {
            // One player per activity; startPlay reuses it.
            if (player == null) {
                player = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
            }
            if (player != null) {
                player.setHandler(handler);
                player.setSurfaceHold(surfaceHolder);
                loadingDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                loadingDialog.setCancelable(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the stream on each return to the foreground, pairing with stopPlay in onStop; the
        // progress dialog stays up until handler gets a success or failure message.
        player.startRealPlay();
        showProgressDialog(this, R.string.please_wait);
    }

    private void startPlay() {
        Logger.d("开始播放");
        // A start already under way (1) or a running stream (3) makes this call do nothing, so
        // repeated calls do not stack requests.
        if (playState == 1 || playState == 3) {
            return;
        }
        playState = 1;
        if (cameraInfo != null) {
            if (player == null) {
                player = EZOpenSDK.getInstance()
                        .createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
            }
            player.setHandler(handler);
            player.setSurfaceHold(surfaceHolder);
            player.startRealPlay();
        }
    }

    private void stopPlay() {
        Logger.d("stopRealPlay");
        // State 2 lets a later startPlay pass its guard.
        playState = 2;
        cancelFlowTimer();
        if (player != null) {
            player.stopRealPlay();
        }
        // After this reset, the next readout starts its difference from zero.
        lastStreamFlow = 0;
    }

    @OnClick(R.id.realplay_fullscreen_btn)
    public void onFullscreenButtonClicked() {
        // Forces landscape; onBackPressed undoes this before it lets the screen close.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void refreshFlow() {
        if (player == null) {
            return;
        }
        // The counter is read only while the readout is visible.
        if (mRealPlayFlowTv.getVisibility() == View.VISIBLE) {
            long flow = player.getStreamFlow();
            showStreamFlow(flow);
        }
    }

    private void showStreamFlow(long totalFlow) {
        // Derives the per-tick rate from a running total: with 1,048,576 before and 1,150,976 now,
        // the change of 102,400 divided by 1024 shows 100.00 k/s. A total below the previous one
        // shows 0 instead of a negative rate.
        long newFlow = totalFlow - lastStreamFlow;
        if (newFlow < 0) {
            newFlow = 0;
        }
        float kBFlow = newFlow / 1024.00f;
        // String.format uses the default locale, so the decimal mark can differ by device.
        String desc = String.format("%.2f k/s ", kBFlow);
        mRealPlayFlowTv.setText(desc);
        lastStreamFlow = totalFlow;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.orientation = newConfig.orientation;
        Logger.d("配置变化");
        updateLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void updateLayout() {
        // Landscape hides the header and the controls so the video can take the screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.d("横屏");
            mRlHeader.setVisibility(View.GONE);
            mRealplayControlRl.setVisibility(View.GONE);
        } else {
            Logger.d("竖屏");
            mRlHeader.setVisibility(View.VISIBLE);
            mRealplayControlRl.setVisibility(View.VISIBLE);
        }
        int height = 0;
        int width = localInfo.getScreenWidth();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the navigation bar height stored in onCreate is subtracted.
            height = localInfo.getScreenHeight() - localInfo.getNavigationBarHeight();
        } else {
            height = localInfo.getScreenHeight();
        }
        // 9 / 16.0 keeps the aspect ratio in floating point, where integer 9 / 16 would be 0. With
        // a 1080-pixel width the base height is (int) (1080 * 9 / 16.0F) = 607. Only the width and
        // height of the result are used; fresh params are built from them.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(9 / 16.0, orientation, localInfo.getScreenWidth(), (int) (localInfo.getScreenWidth() * 9 / 16.0F), width, height);
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        surfaceView.setLayoutParams(svLp);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait; only a back press in portrait stops the
        // stream and leaves.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            handleBack();
            super.onBackPressed();
        }
    }

    private void handleBack() {
        stopPlayback();
    }

    /**
     * Same steps as stopPlay without the log line; used on the back path.
     */
    private void stopPlayback() {
        playState = 2;
        cancelFlowTimer();
        if (player != null) {
            player.stopRealPlay();
        }
        lastStreamFlow = 0;
    }

    private void startFlowTimer() {
        // Cancelling first means at most one timer runs at a time.
        cancelFlowTimer();
        flowTimer = new Timer();
        flowTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread never touches views; it posts to handler so refreshFlow runs on
                // the main thread. After onDestroy handler is null and ticks are dropped.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH_FLOW);
                }
            }
        };
        // The first tick fires at once, then one every 1000 ms.
        flowTimer.schedule(flowTimerTask, 0, 1000);
    }

    private void cancelFlowTimer() {
        if (handler != null) {
            // Also drops ticks already queued, so no readout appears after a stop.
            handler.removeMessages(MSG_REFRESH_FLOW);
        }
        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
        }
        if (flowTimerTask != null) {
            flowTimerTask.cancel();
            flowTimerTask = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // A newly created surface is handed to the existing player.
            player.setSurfaceHold(holder);
        }
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // The holder is detached before the surface goes away, so the player keeps no
            // reference to it.
            player.setSurfaceHold(null);
        }
        surfaceHolder = null;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The player is kept; onResume starts it again.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is released only here, and handler is cleared after it so that
            // worker-thread and timer sends are skipped.
            player.release();
        }
        handler = null;
    }

    /**
     * Created with the activity on the main thread, so every message below is handled on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REALPLAY_PLAY_SUCCESS:
                    Logger.d("实时播放成功");
                    // On success the traffic timer and sound start, and state 3 marks the stream
                    // as running.
                    startFlowTimer();
                    player.openSound();
                    dismissProgressDialog();
                    playState = 3;
                    // First success only: setVideoLevel is a blocking SDK call, so it runs on a
                    // new thread and reports back with MSG_SET_VIDEOLEVEL_SUCCESS or
                    // MSG_SET_VIDEOLEVEL_FAIL while the non-cancelable loadingDialog is shown.
                    if (!levelSet) {
                        loadingDialog.setMessage("正在设置画面质量…");
                        loadingDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EZOpenSDK.getInstance().setVideoLevel(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(),
                                            EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
                                    Logger.d("设置清晰度成功");
                                    Message message = Message.obtain();
                                    message.what = MSG_SET_VIDEOLEVEL_SUCCESS;
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                } catch (BaseException e) {
                                    Logger.e(e, "设置清晰度失败");
                                    Message message = Message.obtain();
                                    message.what = MSG_SET_VIDEOLEVEL_FAIL;
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Later successes, such as the restart after the HD setting, close the
                        // quality dialog.
                        try {
                            loadingDialog.setMessage(null);
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_REALPLAY_PLAY_FAIL:
                    Logger.d("实时播放失败");
                    dismissProgressDialog();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.setMessage(null);
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    showToast("播放失败!");
                    break;
                case MSG_REFRESH_FLOW:
                    refreshFlow();
                    break;
                case MSG_PREPARED:
                    try {
                        // obj carries a "width:height" string; for example, "1280:720" gives 1280
                        // and 720. The values are only logged, and a bad format is caught.
                        String wh = (String) msg.obj;
                        String[] info = wh.split(":");
                        int videoWidth = Integer.parseInt(info[0]);
                        int videoHeight = Integer.parseInt(info[1]);
                        Logger.d("分辨率为：" + videoWidth + " x " + videoHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SET_VIDEOLEVEL_SUCCESS:
                    // Restarts only if the stream is still running. stopPlay sets state 2, which
                    // lets startPlay past its guard, and the 500 ms sleep blocks the main thread
                    // between stop and start. levelSet becomes true, so the next success closes
                    // the dialog instead of asking again.
                    if (playState == 3) {
                        stopPlay();
                        SystemClock.sleep(500);
                        startPlay();
                    }
                    levelSet = true;
                    break;

                case MSG_SET_VIDEOLEVEL_FAIL:
                    // On failure the current quality stays: the dialog closes with no restart, and
                    // levelSet prevents any further attempt.
                    try {
                        loadingDialog.setMessage(null);
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    levelSet = true;
                    break;
                case MSG_REALPLAY_START:
                    Logger.d("开始实时播放");
                    break;
                default:
                    break;
            }
        }
    };
}
