/*
 * Screen that records a voice clip into the app's audio directory, plays it back, and uploads it
 * together with the typed text. The record and play buttons toggle the shared flags recording and
 * playing, and pressing either button while the other is active takes its stop branch. Starting a
 * recording starts timerHandler, which ticks once a second while recordState is 1 and shows the
 * elapsed time. Upload reads the whole file, Base64-encodes it and sends it from UploadAudioTask
 * off the main thread; a "success" status ends the activity with result code 1.
 */
package com.draroren.xqjyp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.audio.AudioRecorder;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.entity.StatusInfo;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.Base64Utils;
import com.draroren.xqjyp.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MakeAudio extends BaseActivity {

	private TextView saveView;
	private TextView backView;
	private TextView titleView;
	private Context context;
	/**
	 * Passed unchanged to the upload call; nothing in this class assigns it again.
	 */
	private Integer uploadType = 0;
	protected String text;
	private EditText textInput;
	private String language;
	private DynamicApi api;
	private ImageView recordButton;
	private ImageView playButton;
	/**
	 * One player for the activity's lifetime; playAudio reuses it by resetting it, and onPause and
	 * onDestroy stop it.
	 */
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Counted up by timerHandler and reset to 0 by stopRecording, so each recording's clock starts
	 * again from zero.
	 */
	private int elapsedSeconds = 0;
	// 0:未录音,1:录音中
	private int recordState = 0;
	private boolean playing = false;
	private boolean recording = false;
	private String audioFileName;
	private AudioRecorder recorder;
	private TextView timeView;
	private byte[] audioBytes;
	/**
	 * Filled on the main thread by the upload click, then read by UploadAudioTask on its
	 * background thread.
	 */
	protected String audioData;
	private ProgressBar progressBar;

	@Override
	protected void onResume() {
		super.onResume();
		language = getLanguage();
		// Rebuilt on every resume so requests follow the current language; the upload task uses
		// whichever instance is current when it runs.
		api = new DynamicApi(language);
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_makeaudio);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The directory must exist before the recorder can create its file in it.
		boolean exists = new File(AppConfig.audioDir).exists();
		if (!exists) {
			new File(AppConfig.audioDir).mkdirs();
		}
		context = this;
		initViews();
		setListeners();
		// 获取音频名称
		audioFileName = SystemClock.currentThreadTimeMillis() + ".mp3";
		// The recorder is bound to a single file name for the whole activity, and playback and
		// upload use that same name.
		recorder = new AudioRecorder(new File(AppConfig.audioDir, audioFileName));
		// The recorder is given the progress bar; stopRecording resets it to 0.
		recorder.setProgressBar(progressBar);
		titleView.setText(R.string.growth_audio);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlaying();
		// Stops the recorder and the timer if the screen is destroyed mid-recording.
		if (recording) {
			stopRecording();
		}
	}

	private void initViews() {
		saveView = (TextView) findViewById(R.id.tv_right);
		backView = (TextView) findViewById(R.id.tv_back);
		backView.setCompoundDrawables(null, null, null, null);
		backView.setText("");
		saveView.setText(R.string.upload);
		timeView = (TextView) findViewById(R.id.audio_time);
		recordButton = (ImageView) findViewById(R.id.btnMake);
		playButton = (ImageView) findViewById(R.id.btnPlay);
		textInput = (EditText) findViewById(R.id.disp_txt);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	private void setListeners() {
		recordButton.setOnClickListener(recordClickListener);
		playButton.setOnClickListener(playClickListener);
		backView.setOnClickListener(backClickListener);
		saveView.setOnClickListener(uploadClickListener);
	}

	public View.OnClickListener recordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Either active flag selects the stop branch, so a press during playback calls
			// stopRecording and does not start a new recording.
			if (recording || playing) {
				recordButton.setImageResource(R.drawable.audio_record);
				recording = false;
				stopRecording();
			} else {
				recordButton.setImageResource(R.drawable.audio_pause);
				recording = true;
				startRecording(audioFileName);
			}
		}
	};

	public View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			File recordFile = new File(AppConfig.audioDir + audioFileName);
			// With no recorded file yet, a toast is shown instead of toggling playback.
			if (recordFile.exists()) {
				if (playing || recording) {
					playing = false;
					playButton.setImageResource(R.drawable.audio_play);
					stopPlaying();
				} else {
					playing = true;
					playButton.setImageResource(R.drawable.audio_pause);
					playAudio(AppConfig.audioDir + audioFileName);
				}
			} else {
				MakeAudio.this.showToast(R.string.have_not_record);
			}
		}
	};

	public View.OnClickListener uploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is captured on the main thread because the background upload reads the
			// field.
			text = textInput.getText().toString();
			if (NetworkUtil.getNetworkType(MakeAudio.this) == NetworkUtil.NETWORK_NONE) {
				MakeAudio.this.showToast(R.string.network_connection_error);
			}else{
				try {
					// Throws if the file is absent; the catch below then shows the "not recorded"
					// toast.
					audioBytes = readFileBytes(AppConfig.audioDir + audioFileName, MakeAudio.this);
					audioData = Base64Utils.encode(audioBytes);
					if (audioBytes == null) {
						MakeAudio.this.showToast(R.string.begin_record);
					} else {
						UploadAudioTask uploadTask = new UploadAudioTask();
						uploadTask.execute(new String[] {
								"http://api.example/pmobile.php?s=/Diary/childaudio/" });
					}
				} catch (Exception e) {
					e.printStackTrace();
					MakeAudio.this.showToast(R.string.have_not_record);
				}
			}
		}
	};

	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stops the recorder before leaving so it and the timer are not left running.
			if (recording) {
				stopRecording();
			}
			MakeAudio.this.finish();
		}
	};

	private void startRecording(String fileName) {
		try {
			recorder.start();
			// Playback is disabled while recording and re-enabled in stopRecording.
			playButton.setClickable(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These steps sit outside the try, so the state and timer start even if start() throws.
		recordState = 1;
		// The first message is delivered right away, so the display shows 00:01 at once and then
		// advances every 1000 ms.
		timerHandler.sendEmptyMessage(0);
	}

	private void stopRecording() {
		// Pending ticks are removed first; setting recordState to 0 also stops a tick that is
		// already being handled from rescheduling itself.
		timerHandler.removeMessages(0);
		playButton.setClickable(true);
		recorder.stop();
		progressBar.setProgress(0);
		recordState = 0;
		elapsedSeconds = 0;
	}

	private void playAudio(String path) {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			// reset() returns the player to its idle state so setDataSource can be called again
			// for a new play.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
			// On natural completion the flag and icon return to the "play" state, so the next
			// press starts playback again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
					playButton.setImageResource(R.drawable.audio_play);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopPlaying() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A self-rescheduling loop: each tick posts the next one only while recordState is 1, so
	 * clearing that state ends the loop.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (recordState == 1) {
				super.handleMessage(msg);
				elapsedSeconds++;
				timeView.setText(formatTime());
				timerHandler.sendMessageDelayed(timerHandler.obtainMessage(0), 1000);
			}
		}
	};

	/**
	 * Builds an mm:ss string with zero padding, e.g. 75 seconds gives 01:15 and 9 gives 00:09;
	 * minutes are not capped, so 6000 seconds gives 100:00.
	 */
	private String formatTime() {
		String min = "";
		String sec = "";
		String time = "";
		if (elapsedSeconds >= 60) {
			int m = elapsedSeconds / 60;
			if (m > 9) {
				min = "" + m;
			} else {
				min = "0" + m;
			}
			int s = elapsedSeconds % 60;
			if (s > 9) {
				sec = s + "";
			} else {
				sec = "0" + s;
			}
			time += min + ":" + sec;
		} else {
			min = "00";
			if (elapsedSeconds > 9) {
				sec = elapsedSeconds + "";
			} else {
				sec = "0" + elapsedSeconds;
			}
			time += min + ":" + sec;
		}
		return time;
	}

	public class UploadAudioTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return upload((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((StatusInfo) result);
		}

		/**
		 * Connectivity is checked again because it can drop between the click and the task
		 * starting; when offline the task is cancelled instead of showing the dialog.
		 */
		protected void onPreExecute() {
			int networkType = NetworkUtil.getNetworkType(context);
			if (networkType == NetworkUtil.NETWORK_NONE) {
				MakeAudio.this.showToast(R.string.network_connection_error);
				this.cancel(true);
			} else {
				MakeAudio.this.showProgressDialog(context, R.string.uploading);
			}
		}

		/**
		 * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		 * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
		 */
		protected StatusInfo upload(String... params) {
			// Any exception is swallowed here, and the StatusInfo is returned with whatever fields
			// were set before the failure.
			StatusInfo statusinfo = new StatusInfo();
			try {
				// Credentials and ids come from the login preferences, falling back to "" and 0
				// when a key is absent.
				String response = api.uploadChildAudio(
						PrefsHolder.loginPrefs.getString("parentsid", ""),
						PrefsHolder.loginPrefs.getString("parentspwd", ""),
						PrefsHolder.loginPrefs.getInt("childrenid", 0),
						PrefsHolder.loginPrefs.getInt("classid", 0), text, audioData,
						uploadType);
				JSONObject jsonObj = new JSONObject(response);
				statusinfo.setInfo(jsonObj.getString("info"));
				statusinfo.setStatus(jsonObj.getString("status"));
			} catch (Exception e) {

			}
			return statusinfo;
		}

		/**
		 * 相当于Handler 处理UI的方式 在这里面可以使用在doInBackground 得到的结果处理操作UI
		 * 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		 */
		protected void handleResult(StatusInfo result) {
			MakeAudio.this.dismissProgressDialog();
			// Only the exact status string "success" counts as success.
			if (result.getStatus().equals("success")) {
				// Result code 1 tells the calling screen that the upload succeeded.
				MakeAudio.this.setResult(1);
				MakeAudio.this.finish();
			} else {
				MakeAudio.this.showToast(R.string.save_failure);
			}
		}
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks; a missing file throws from the
	 * FileInputStream constructor.
	 */
	public static byte[] readFileBytes(String filename, Context context) throws Exception {
		FileInputStream inStream = new FileInputStream(filename);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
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
		// Playback is stopped when the screen leaves the foreground, but a recording keeps
		// running.
		stopPlaying();
	}
}
