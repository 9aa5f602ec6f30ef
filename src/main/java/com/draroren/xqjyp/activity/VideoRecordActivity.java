/*
 * Drives the Camera and MediaRecorder APIs behind one SurfaceView: the surface callbacks open and
 * release the camera preview, and the button switches between starting and stopping depending on
 * whether a recorder exists. While recording, the camera is unlocked and lent to the recorder, and
 * releaseRecorder locks it again. A successful stop writes a thumbnail next to the video and ends
 * the screen, and leaving the screen mid-recording deletes the partial file.
 */
package com.draroren.xqjyp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video with the back camera into AppConfig.videoDir. A tap on the button starts, a second
 * tap (or the time limit) stops; the screen then returns RESULT_OK with the video file in "path" and a JPEG
 * thumbnail in "imagePath".
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Ten seconds. The recorder reports the limit through its info listener, which stops the
     * recording just like a second tap.
     */
    private static final int MAX_DURATION_MS = 10000;

    private SurfaceView surfaceView;
    private Button recordButton;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record);
        surfaceView = (SurfaceView) findViewById(R.id.sv_video_record);
        surfaceView.getHolder().addCallback(this);
        recordButton = (Button) findViewById(R.id.btn_video_record);
        // A non-null recorder is the only recording flag, so every path that ends a recording must
        // null it through releaseRecorder.
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates the preview by 90 degrees for portrait use, and setOrientationHint below
            // marks the saved file the same way.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // After a failure camera stays null, and startRecording then skips setCamera.
            releaseCamera();
            showToast("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // A recording is cut off when the screen pauses, and its unfinished file is deleted.
        if (recorder != null) {
            releaseRecorder();
            videoFile.delete();
        }
        super.onPause();
    }

    private void startRecording() {
        File dir = new File(AppConfig.videoDir);
        dir.mkdirs();
        // The name is the current time in milliseconds, so repeated recordings get separate files.
        videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        if (camera != null) {
            // MediaRecorder can use the camera only after the app has unlocked it. releaseRecorder
            // locks it back so the preview keeps running.
            camera.unlock();
            recorder.setCamera(camera);
        }
        // MediaRecorder requires this order: sources first, then the output format, then encoders
        // and sizes, then the output file, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(640, 480);
        // 1024 * 1024 gives 1,048,576 bits per second.
        recorder.setVideoEncodingBitRate(1024 * 1024);
        recorder.setOrientationHint(90);
        recorder.setMaxDuration(MAX_DURATION_MS);
        recorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecording();
            }
        });
        recorder.setOutputFile(videoFile.getPath());
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
            recordButton.setText("停止");
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            showToast("无法开始录制");
        }
    }

    private void stopRecording() {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded
            recorded = false;
        }
        releaseRecorder();
        // An empty file is handled like a failed stop: it is deleted and the screen stays open for
        // another try.
        if (!recorded || videoFile.length() == 0) {
            videoFile.delete();
            showToast("录制失败，请重试");
            return;
        }
        // The thumbnail sits beside the video under the same name, so 1234.mp4 gives 1234.jpg.
        File thumbFile = new File(videoFile.getPath().replace(".mp4", ".jpg"));
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // When no frame can be extracted, nothing is written and the result below is still sent.
        if (thumb != null) {
            try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                thumbFile.delete();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("path", videoFile.getPath()).putExtra("imagePath", thumbFile.getPath()));
        finish();
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
        // Every path that ends a recording comes through here, so the label always returns to
        // record.
        recordButton.setText("录制");
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is nulled so that a second call
            // does nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
