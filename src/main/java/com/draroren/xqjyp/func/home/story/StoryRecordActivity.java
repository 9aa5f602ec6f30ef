/*
 * Lets the user record spoken audio for a story whose title and text arrive in the launching
 * intent, play the recording back, and upload it. Taps on the record and play buttons toggle each
 * mode. The isRecording and isPlaying flags stop a new recording from starting during playback and
 * playback from starting during recording. While recording, a self-rescheduling handler advances
 * an elapsed-time label once per second. Upload reads the one recording file, Base64-encodes it
 * and hands it to an AsyncTask that calls ParentApi.addStory. A "success" status sets result code
 * 1 and closes the screen.
 */
package com.draroren.xqjyp.func.home.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.audio.AudioRecorder;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.entity.StatusInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.Base64Utils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class StoryRecordActivity extends BaseActivity {
    /**
     * Base64 text of the recording, set by the upload listener just before UploadAudioTask starts
     * and read by that task on its background thread.
     */
    protected String audioBase64;

    private Context activityContext;

    private byte[] audioBytes;

    private String title;
    private TextView backView;
    private TextView uploadView;
    private TextView timeView;
    private ImageView recordButton;
    private ImageView playButton;
    private TextView contentView;
    private ProgressBar progressBar;

    private MediaPlayer mediaPlayer;
    private int elapsedSeconds = 0;
    /**
     * Set to 1 while recording so timerHandler keeps rescheduling itself; stopRecording sets it
     * back to 0 and clears elapsedSeconds.
     */
    private int timerRunning = 0;
    private boolean isPlaying = false;
    private boolean isRecording = false;

    private ParentApi storyApi;
    protected String storyText;
    private String language;
    private int storyId, cateId;
    private String content;
    /**
     * Chosen once in onCreate under AppConfig.audioDir; recording, playback and upload all use
     * this same path.
     */
    private String audioFileName;
    private AudioRecorder recorder;

    public StoryRecordActivity() {
        this.counter = 0;
        this.mediaPlayer = new MediaPlayer();
    }

    public View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The permission is requested on every tap; if it is granted, the tap starts recording
            // only when idle, and in any other state it stops the recorder and restores the record
            // icon.
            askPermissions("录音", "android.permission.RECORD_AUDIO")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean res) throws Exception {
                            if (res) {
                                if (!isRecording && !isPlaying) {
                                    recordButton.setImageResource(R.drawable.audio_pause);
                                    isRecording = true;
                                    startRecording(audioFileName);
                                } else {
                                    recordButton.setImageResource(R.drawable.audio_record);
                                    isRecording = false;
                                    stopRecording();
                                }
                            } else {
                                Logger.d("没有权限");
                                // Permission refused: nothing is recorded and the base activity's
                                // permission dialog is shown.
                                permissionDialog.show();
                            }
                        }
                    });
        }
    };

    public View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Playback needs the recording file to exist; before the first recording only a toast
            // appears.
            if (new File(AppConfig.audioDir + audioFileName).exists()) {
                if (!isPlaying && !isRecording) {
                    isPlaying = true;
                    playButton.setImageResource(R.drawable.audio_pause);
                    startPlayback(AppConfig.audioDir + audioFileName);
                } else {
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.audio_play);
                    stopPlayback();
                }
            } else {
                showToast(R.string.have_not_record);
            }
        }
    };

    public View.OnClickListener uploadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            storyText = contentView.getText().toString();
            if (NetworkUtil.getNetworkType(StoryRecordActivity.this) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    // readFileBytes throws when the file is missing or unreadable, which lands in
                    // the catch below and shows the have_not_record toast.
                    audioBytes = readFileBytes(AppConfig.audioDir + audioFileName, StoryRecordActivity.this);
                    audioBase64 = Base64Utils.encode(audioBytes);
                    if(audioBytes == null){
                        showToast(R.string.begin_record);
                    }else{
                        // onPreExecute checks the network again and cancels the task if the
                        // connection was lost after this check.
                        UploadAudioTask uploadTask = new UploadAudioTask();
                        uploadTask.execute("http://server.example/pmobile.php?s=/Diary/childaudio/");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.have_not_record);
                }
            }
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The recorder is stopped before finishing so the timer messages and the recording end
            // with the screen.
            if (isRecording) {
                stopRecording();
            }
            finish();
        }
    };

    /**
     * Each tick adds one second, redraws the label and posts the next message 1000 ms later;
     * startRecording sends the first message at once, so the label reads 00:01 right away, then
     * 00:02 one second later.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (timerRunning == 1) {
                super.handleMessage(msg);
                elapsedSeconds++;
                timeView.setText(formatElapsedTime());
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(0), 1000);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Language is read again on every resume, and ParentApi is rebuilt with it, so uploads use
        // the current setting.
        language = getLanguage();
        storyApi = new ParentApi(this.language);
    }

    private Integer counter;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_record);
        //隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The audio directory is created up front so the recorder's file and the later existence
        // checks have a parent folder.
        boolean isFileExist = new File(AppConfig.audioDir).exists();
        if (!isFileExist) {
            new File(AppConfig.audioDir).mkdirs();
        }
        // A missing storyId or cateId extra becomes -1; storyId is later sent to addStory as a
        // string.
        storyId = getIntent().getIntExtra("storyId", -1);
        cateId = getIntent().getIntExtra("cateId", -1);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        this.activityContext = this;
        initViews();
        bindListeners();
        // SystemClock.currentThreadTimeMillis is the calling thread's running time in
        // milliseconds, not wall-clock time; it becomes the file name with an ".mp3" suffix.
        audioFileName = SystemClock.currentThreadTimeMillis() + ".mp3";
        recorder = new AudioRecorder(new File(AppConfig.audioDir, audioFileName));
        // The recorder drives this progress bar, and stopRecording resets it to 0.
        recorder.setProgressBar(progressBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
        stopRecording();
    }

    private void initViews() {
        setTitleText(title);
        uploadView = findViewById(R.id.tv_right);
        backView = findViewById(R.id.tv_back);
        backView.setCompoundDrawables(null, null, null, null);
        backView.setText("");
        ViewScaler.scaleView(this, backView, 0.07f, 0.07f);
        uploadView.setText(R.string.upload);
        timeView = findViewById(R.id.audio_time);
        recordButton = findViewById(R.id.btnMake);
        playButton = findViewById(R.id.btnPlay);
        contentView = findViewById(R.id.disp_txt);
        contentView.setText(content);
        // ScrollingMovementMethod lets long story text scroll inside the TextView.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        progressBar = findViewById(R.id.progressBar1);
    }

    private void bindListeners() {
        recordButton.setOnClickListener(recordClickListener);
        playButton.setOnClickListener(playClickListener);
        backView.setOnClickListener(backClickListener);
        uploadView.setOnClickListener(uploadClickListener);
    }

    /**
     * Play is disabled only if recorder.start returns without an IOException; the timer starts in
     * either case.
     */
    private void startRecording(String fileName) {
        try {
            recorder.start();
            playButton.setClickable(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        timerRunning = 1;
        timerHandler.sendEmptyMessage(0);
    }

    private void stopRecording() {
        // Pending ticks are removed before the counter is reset, so no late tick can redraw the
        // label after the stop.
        timerHandler.removeMessages(0);
        playButton.setClickable(true);
        recorder.stop();
        progressBar.setProgress(0);
        timerRunning = 0;
        elapsedSeconds = 0;
    }

    /**
     * If a clip is already playing it is stopped; reset then returns the player to its idle state
     * so setDataSource is allowed even after an earlier playback.
     */
    private void startPlayback(String filePath) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When playback finishes by itself, the completion callback clears isPlaying and
            // restores the play icon so the next tap starts a new playback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.audio_play);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops the player; callers that need it must reset isPlaying and the icon themselves.
     */
    private void stopPlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats elapsedSeconds as mm:ss with zero padding: 9 gives "00:09", 75 gives "01:15", and
     * 600 gives "10:00".
     */
    private String formatElapsedTime() {
        String timeText;
        if (elapsedSeconds >= 60) {
            int elapsedMinutes = elapsedSeconds / 60;
            if (elapsedMinutes > 9) {
                timeText = "" + elapsedMinutes;
            } else {
                timeText = "0" + elapsedMinutes;
            }
            timeText += ":";
            int remainingSeconds = elapsedSeconds % 60;
            if (remainingSeconds > 9) {
                timeText += remainingSeconds;
            } else {
                timeText += "0" + remainingSeconds;
            }
        } else {
            timeText = "00:";
            if (elapsedSeconds > 9) {
                timeText += elapsedSeconds;
            } else {
                timeText += "0" + elapsedSeconds;
            }
        }
        return timeText;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; a missing path throws
     * FileNotFoundException from the stream constructor.
     */
    public static byte[] readFileBytes(String filePath, Context context) throws Exception {
        FileInputStream inStream = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        // 每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        stopPlayback();
    }

    public class UploadAudioTask extends AsyncTask<String, Void, StatusInfo> {

        protected StatusInfo uploadStory(String... urls) {
            StatusInfo statusInfo = new StatusInfo();
            try {
                // Credentials come from the login preferences and default to empty strings; any
                // exception while calling the API or parsing its JSON leaves statusInfo as freshly
                // constructed.
                String result = storyApi.addStory(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), storyId + "", audioBase64);
                JSONObject jObject = new JSONObject(result);
                statusInfo.setInfo(jObject.getString("info"));
                statusInfo.setStatus(jObject.getString("status"));
            } catch (Exception e) {
            }
            return statusInfo;
        }

        @Override
        protected StatusInfo doInBackground(String... urls) {
            return uploadStory(urls);
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activityContext) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                // Cancelling here means onPostExecute does not run for this task.
                cancel(true);
            } else {
                showProgressDialog(activityContext, R.string.uploading);
            }
        }

        @Override
        protected void onPostExecute(StatusInfo result) {
            showUploadResult(result);
        }

        protected void showUploadResult(StatusInfo result) {
            dismissProgressDialog();
            // Any status other than "success" only dismisses the dialog and leaves the user on
            // this screen.
            if (result.getStatus().equals("success")) {
                setResult(1);
                finish();
            }
        }

    }

}
