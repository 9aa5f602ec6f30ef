/*
 * Wraps one MediaRecorder that writes AAC into an MPEG-4 file. While it runs, it polls the input
 * peak every 100 ms on the main thread to drive an optional progress bar. start first calls stop,
 * so at most one recorder is live. stop removes the polling, finishes the file and frees the
 * recorder, and calling it again does nothing.
 */
package com.draroren.xqjyp.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

/** Records the microphone into a file (AAC in an MPEG-4 container) and shows the input level on a progress bar. */
public class AudioRecorder {

    /**
     * The largest value getMaxAmplitude returns, used as full scale.
     */
    private static final int MAX_AMPLITUDE = 32767;
    private static final long LEVEL_INTERVAL_MS = 100;

    private final File outputFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private ProgressBar progressBar;

    private final Runnable levelUpdater = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                if (progressBar != null) {
                    // getMaxAmplitude gives the peak since the previous call, scaled to the bar's
                    // range; for example, 16384 with a bar max of 100 gives 50.
                    progressBar.setProgress(recorder.getMaxAmplitude() * progressBar.getMax() / MAX_AMPLITUDE);
                }
                // The runnable reposts itself only while a recorder exists, so polling ends once
                // stop clears the field.
                handler.postDelayed(this, LEVEL_INTERVAL_MS);
            }
        }
    };

    public AudioRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void start() throws IOException {
        // Stops and frees any earlier recording before a new one begins.
        stop();
        File dir = outputFile.getParentFile();
        if (dir != null && !dir.exists()) {
            // The mkdirs result is not checked, so a directory that cannot be made shows up as a
            // failure during setup below.
            dir.mkdirs();
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(outputFile.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (IOException | RuntimeException e) {
            // A failed setup frees the half-built recorder and is rethrown as an IOException. The
            // recorder field and polling stay as stop left them.
            mr.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Assigned only after start succeeded, so the level updater and stop only ever see a
        // running recorder.
        recorder = mr;
        handler.post(levelUpdater);
    }

    public void stop() {
        handler.removeCallbacks(levelUpdater);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data; the file is unusable.
            outputFile.delete();
        }
        recorder.release();
        recorder = null;
    }
}
