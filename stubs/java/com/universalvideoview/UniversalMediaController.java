// Small replacement for the UniversalVideoView library: the overlay controls (back, title, play/pause,
// position and seek bar, fullscreen) of a UniversalVideoView; a tap shows or hides them.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class UniversalMediaController extends FrameLayout {
    private static final int SHOW_TIMEOUT = 3000;

    private final LinearLayout controls;
    private final TextView titleView;
    private final ImageButton pauseButton;
    private final TextView currentTime;
    private final TextView endTime;
    private final SeekBar progress;
    private final TextView fullscreenButton;
    private UniversalVideoView player;
    private OnBackButtonClick onBackButtonClick;
    private boolean dragging;

    private final Runnable hideRunnable = this::hide;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setProgress();
            }
            if (controls.getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x80000000);
        TextView back = label("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setPadding(padding * 2, padding, padding * 2, padding);
        back.setOnClickListener(v -> {
            if (onBackButtonClick != null) {
                onBackButtonClick.onBackClick();
            }
        });
        titleView = label("");
        topBar.addView(back);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        pauseButton = new ImageButton(context);
        pauseButton.setBackgroundColor(Color.TRANSPARENT);
        pauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            show();
        });
        currentTime = label("00:00");
        endTime = label("00:00");
        progress = new SeekBar(context);
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && player != null) {
                    int position = (int) ((long) player.getDuration() * value / 1000L);
                    player.seekTo(position);
                    currentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                show();
            }
        });
        // The fullscreen control here is a text label whose text updateFullscreen swaps. The
        // library's controller uses an image button that switches icons instead.
        fullscreenButton = label("全屏");
        fullscreenButton.setPadding(padding, padding, padding * 2, padding);
        fullscreenButton.setOnClickListener(v -> {
            player.setFullscreen(!player.isFullscreen());
            show();
        });
        bottomBar.addView(pauseButton);
        bottomBar.addView(currentTime);
        bottomBar.addView(progress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(endTime);
        bottomBar.addView(fullscreenButton);

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        controls.addView(new FrameLayout(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        controls.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        controls.setVisibility(GONE);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updatePausePlay();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(8), dp(8), dp(8), dp(8));
        return view;
    }

    /**
     * This method takes the concrete UniversalVideoView and is package-private. In the library,
     * the controller is given any implementation of its MediaPlayerControl interface.
     */
    void setMediaPlayer(UniversalVideoView player) {
        this.player = player;
        updatePausePlay();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnBackClick(OnBackButtonClick listener) {
        onBackButtonClick = listener;
    }

    /** Shows the controls and hides them again after a few seconds unless the seek bar is held. */
    public void show() {
        controls.setVisibility(VISIBLE);
        updatePausePlay();
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIMEOUT);
    }

    public void hide() {
        controls.setVisibility(GONE);
        removeCallbacks(progressUpdater);
        removeCallbacks(hideRunnable);
    }

    void toggle() {
        if (controls.getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void updateFullscreen() {
        fullscreenButton.setText(player.isFullscreen() ? "退出全屏" : "全屏");
    }

    private void setProgress() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            progress.setProgress((int) (1000L * position / duration));
        }
        progress.setSecondaryProgress(player.getBufferPercentage() * 10);
        currentTime.setText(formatTime(position));
        endTime.setText(formatTime(Math.max(duration, 0)));
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            toggle();
        }
        return true;
    }

    public interface OnBackButtonClick {
        void onBackClick();
    }
}
