/*
 * Plays one streamed url at a time on a MediaPlayer and keeps the seek bar in milliseconds of
 * playback. playUrl starts an asynchronous prepare; onPrepared sets the bar's range, starts
 * playback and begins a main-thread loop that copies the position to the bar every 500 ms. The
 * prepared flag guards every position query and seek, and pause, resume and release stop or
 * restart the loop.
 */
package com.draroren.xqjyp.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.io.IOException;

/** Streams an audio url and keeps a seek bar in step with the playback; dragging the bar seeks. */
public class AudioPlayer implements MediaPlayer.OnPreparedListener {

    private static final long PROGRESS_INTERVAL_MS = 500;

    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared;

    /**
     * Reschedules itself only while playing, so it stops on its own after a pause or at the end of
     * the track, and does nothing once prepared is false.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    public AudioPlayer(SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the updater's own setProgress calls, which would otherwise
                // seek the stream on every tick.
                if (fromUser && prepared && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void playUrl(String url) {
        try {
            // Cleared first so the updater and user seeks stay off during reset and preparation;
            // reset lets the reused player accept a new data source.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On failure the player stays unprepared, so pause, resume and seeks do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // With the maximum set to the duration in ms, progress 30000 means 30 seconds into the
        // track, the same unit seekTo takes.
        seekBar.setMax(mp.getDuration());
        mp.start();
        handler.post(progressUpdater);
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressUpdater);
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressUpdater);
        }
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
