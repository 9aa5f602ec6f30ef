/*
 * Screen that shows a story's title and text from the launching intent and plays its audio from a
 * URL through AudioPlayer, which also drives the seek bar. A single button toggles between play
 * and pause, and the player is released when the screen is destroyed.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.util.AudioPlayer;

public class StoryPlayerActivity extends BaseActivity {

	private TextView contentView;
	private Button playButton;
	private SeekBar progressBar;
	private AudioPlayer player;
	private String title;
	private String content;
	/**
	 * True until the first pause. While true, a tap loads and plays the URL; afterwards a tap
	 * resumes the paused player.
	 */
	private boolean isFirstPlay = true;
	private String audioUrl;
	private String backAction;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_player);
		this.context = this;
		this.backAction = getIntent().getStringExtra("back");
		this.audioUrl = getIntent().getStringExtra("url");
		this.title = getIntent().getStringExtra("title");
		this.content = getIntent().getStringExtra("content");

		initViews();
		bindListeners();
	}

	private void initViews() {
		showBackButton("");
		setTitleText(title);
		this.contentView = (TextView) findViewById(R.id.tv_story_content);
		this.playButton = (Button) findViewById(R.id.btn_play);
		this.progressBar = (SeekBar) findViewById(R.id.sb_story);
		this.player = new AudioPlayer(progressBar);
		this.contentView.setText(content);

	}

	private void bindListeners() {
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The playing state is read from the AudioPlayer's MediaPlayer, so the label
				// follows the real player.
				if (player.mediaPlayer.isPlaying()) {
					player.pause();
					isFirstPlay = false;
					playButton.setText(R.string.play);
				} else {
					if (isFirstPlay) {
						// first play
						player.playUrl(audioUrl);
					} else {
						player.resume();
					}
					playButton.setText(R.string.pause);
				}
			}
		});

		// On completion only the label is reset and isFirstPlay keeps its value. A story paused
		// once before therefore resumes on the next tap instead of reloading.
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setText(R.string.play);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			// Nulling the field keeps the released player from being used again here.
			player = null;
		}
		
	}
}
