/*
 * Plays one URL through a single MediaPlayer that start() creates on first use and prepares
 * asynchronously. Three fields carry the state: player (null means stopped), prepared, and
 * playWhenPrepared, which records whether playback is still wanted when preparation ends. While a
 * player exists, a Runnable on the main looper copies the position into the seek bar. Completion,
 * a player error or a failed data source all end in stop(), which releases the player and resets
 * the bar and status picture; setSource() and release() release without touching the views.
 * setSource() must come before start(), since start() reads url and seekBar.
 */
package com.draroren.xqjyp.widget;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Streams one recording from a URL with MediaPlayer, moving a progress bar while it plays. When it
 * stops (by stop(), at the end or on an error) the status view gets the "stopped" picture.
 */
public class VideoPlayer {
    private static final int PROGRESS_INTERVAL_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private String url;
    private SeekBar seekBar;
    private ImageView statusView;
    private int stoppedImage;

    /**
     * Reposts itself every 500 ms even while paused; only releasePlayer() removes it. Progress and
     * max are both in milliseconds, e.g. a 95 s clip gets max 95000 and progress 47500 halfway.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                seekBar.setProgress(player.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /** Drops any current playback quietly; start() then plays the new source from the beginning. */
    public void setSource(String url, SeekBar seekBar) {
        releasePlayer();
        this.url = url;
        this.seekBar = seekBar;
    }

    public void setStatusView(ImageView statusView, int stoppedImage) {
        this.statusView = statusView;
        this.stoppedImage = stoppedImage;
    }

    public void start() {
        // Set first so that a start() during preparation makes the prepared listener begin
        // playback once it fires.
        playWhenPrepared = true;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                seekBar.setMax(mp.getDuration());
                if (playWhenPrepared) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(mp -> stop());
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                return true;
            });
            try {
                player.setDataSource(url);
            } catch (IOException e) {
                stop();
                return;
            }
            player.prepareAsync();
            handler.post(progressUpdater);
        } else if (prepared) {
            player.start();
        }
    }

    public void togglePlay() {
        if (!isPlaying()) {
            start();
            return;
        }
        // Cleared during preparation, this keeps the prepared listener from starting playback;
        // isPlaying() then returns false, so the next toggle calls start().
        playWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    /** True while playing or while preparing to play. */
    public boolean isPlaying() {
        return player != null && (prepared ? player.isPlaying() : playWhenPrepared);
    }

    public boolean isStopped() {
        return player == null;
    }

    public void stop() {
        releasePlayer();
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (statusView != null) {
            statusView.setImageResource(stoppedImage);
        }
    }

    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }
}
