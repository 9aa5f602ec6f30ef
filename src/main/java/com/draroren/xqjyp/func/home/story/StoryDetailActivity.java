/*
 * Shows one story's title and text with a list of parent recordings of it, and lets the user play
 * each recording through one shared VideoPlayer, rate a recording, or open the recording screen.
 * onCreate reads storyId and cateId from the intent and builds the list. onResume and
 * pull-to-refresh both go through onRefresh, which fetches the story detail and replaces the list
 * items. Play clicks share state across rows (playingPosition, isPlaying, playingView,
 * playingTitleView), so starting another row stops the previous one and restores its icon and
 * title colour. The player is stopped on pause and released on destroy.
 */
package com.draroren.xqjyp.func.home.story;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.StoryDetailBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.ViewScaler;
import com.draroren.xqjyp.widget.PlayerUnableSeekBar;
import com.draroren.xqjyp.widget.VideoPlayer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_story_title)
    TextView mTvStoryTitle;
    @BindView(R.id.tv_story_content)
    TextView mTvStoryContent;
    @BindView(R.id.rv_parent_story_list)
    SuperRecyclerView mRvParentStoryList;
    @BindView(R.id.skbProgress)
    PlayerUnableSeekBar mSkbProgress;
    private ParentApi apiClient;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private Items items;
    private StorySpeakerViewProvider speakerViewProvider;
    /**
     * Recordings from the last successful response; play and rate clicks index this list by
     * adapter position, so it must stay in the same order as items.
     */
    private List<StoryDetailBean.ParentStory> parentStories;
    private String storyTitle, storyContent;
    private int storyId, cateId;
    private String parentsId, parentsPwd;
    /**
     * Stays null until the rating bar reports a change; the confirm button refuses to submit while
     * it is null.
     */
    private String rating;
    private boolean isSelected = false;
    private int pageIndex = 0;
    /**
     * -1 means no row has been played yet, so the first click on any row (positions start at 0)
     * takes the new-source branch.
     */
    private int playingPosition = -1;
    private boolean isPlaying = false;
    private View playingView = null;
    private TextView playingTitleView = null;
    private VideoPlayer videoPlayer;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_detail);
        ButterKnife.bind(this);
        context = this;
        apiClient = new ParentApi(getLanguage());
        // Falls back to -1 when the extra is absent; that value is still sent to the server as the
        // string "-1".
        storyId = getIntent().getIntExtra("storyId", -1);
        cateId = getIntent().getIntExtra("cateId", -1);
        initView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the foreground, so coming back from the recording screen
        // refreshes the list.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; the player object is kept for
        // reuse until onDestroy.
        if (videoPlayer != null)
            videoPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.release();
    }

    private void initView() {
        // Credentials are read once here and sent with every request this screen makes.
        parentsId = PrefsHolder.loginPrefs.getString("parentsid", "");
        parentsPwd = PrefsHolder.loginPrefs.getString("parentspwd", "");

        showBackButton("");
        setTitleText(R.string.story_detail);
        setRightIcon(R.drawable.btn_header_record);
        mTvRight.setBackgroundResource(R.drawable.btn_header_record);
        ViewScaler.scaleView(this, mTvRight, 0.07f, 0.07f);

        layoutManager = new LinearLayoutManager(this);
        items = new Items();
        adapter = new MultiTypeAdapter();
        mRvParentStoryList.setRefreshListener(this);
        mRvParentStoryList.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The provider renders every ParentStory row and reports play and rate clicks;
        // setListeners must run after this, since it attaches to this instance.
        speakerViewProvider = new StorySpeakerViewProvider(this);

        adapter.register(StoryDetailBean.ParentStory.class, speakerViewProvider);
        mRvParentStoryList.setLayoutManager(layoutManager);
        mRvParentStoryList.setAdapter(adapter);
        // The progress view stays up until loadStoryDetail gets a response or an error, which both
        // call showRecycler.
        mRvParentStoryList.showProgress();
        videoPlayer = new VideoPlayer();
    }

    private void setListeners() {
        speakerViewProvider.setPlayButtonClickListener(new StorySpeakerViewProvider.OnPlayButtonClickListener() {
            @Override
            public void onClick(View view, TextView textView, int position) {
                // The clicked title is highlighted; it goes back to black only when a different
                // row starts playing.
                textView.setTextColor(getResources().getColor(R.color.tab_bg_old));
                ImageView currentImageStatus = view.findViewById(R.id.iv_player_status);

                // Switching rows while something plays: stop the player and put the old row's icon
                // and title colour back before loading the new source.
                if (isPlaying && playingPosition != position) {
                    isPlaying = false;
                    videoPlayer.stop();
                    if (playingView != null) {
                        ImageView ivPlayStatus = playingView.findViewById(R.id.iv_player_status);
                        ivPlayStatus.setImageResource(R.drawable.status_play);
                        playingTitleView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                // New row, including the very first click while playingPosition is -1: build the
                // URL from the server base plus the row's video_path, give the player this row's
                // icon and the play drawable, then start.
                if (playingPosition != position) {
                    playingView = view;
                    playingTitleView = textView;
                    currentImageStatus.setImageResource(R.drawable.status_stop);
                    videoPlayer.setSource("http://server.example" + parentStories.get(position).getVideo_path(), mSkbProgress);
                    videoPlayer.setStatusView(currentImageStatus, R.drawable.status_play);
                    videoPlayer.start();
                    isPlaying = true;
                } else {
                    // Same row again: re-read the real state from the player, because the field
                    // can be out of date.
                    isPlaying = videoPlayer.isPlaying();
                    // a stopped player is started again from the beginning
                    if (!isPlaying && videoPlayer.isStopped()) {
                        currentImageStatus.setImageResource(R.drawable.status_stop);
                        videoPlayer.setSource("http://server.example" + parentStories.get(position).getVideo_path(), mSkbProgress);
                        videoPlayer.setStatusView(currentImageStatus, R.drawable.status_play);
                        videoPlayer.start();
                        isPlaying = true;
                    } else {
                        // Pause or resume. The icon is chosen from the state before toggling: if
                        // the row was playing, it is now paused and shows the play icon.
                        videoPlayer.togglePlay();
                        if (isPlaying) {
                            currentImageStatus.setImageResource(R.drawable.status_play);
                        } else {
                            currentImageStatus.setImageResource(R.drawable.status_stop);
                        }
                    }
                }
                // Stored in every branch, so the next click on the same row takes the toggle path.
                playingPosition = position;

            }

        });

        speakerViewProvider.setRateButtonClickListener(new StorySpeakerViewProvider.OnRateButtonClickListener() {

            @Override
            public void onClick(View view, int position) {

                final StoryDetailBean.ParentStory story = parentStories.get(position);
                // Cleared so that a value left over from an earlier dialog cannot be submitted.
                rating = null;
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
                RatingBar ratingbar = dialogView.findViewById(R.id.ratingbar);
                ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float RatingCount) {
                        // Kept as the string form of the float, e.g. 3.5 becomes "3.5".
                        rating = String.valueOf(RatingCount);
                    }
                });
                // The positive button gets a null listener and is rewired after show(), because
                // getButton returns null before the dialog is shown. A listener set directly on
                // the button also keeps the dialog open when no rating was picked.
                final AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setPositiveButton(R.string.confirm, null)
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (rating == null) {
                            showToast("请评分!");
                        } else {
                            Logger.d(story);
                            // Sends the story id, the selected recording's id and the rating
                            // string; the dialog is dismissed only when the request finishes or
                            // fails.
                            apiClient.addStoryRating(parentsId, parentsPwd, storyId + "", story.getId(), rating, new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    alertDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The list reloads only on "success"; the server's "info"
                                        // message is shown as a toast either way.
                                        if ("success".equals(jsonObject.optString("status"))) {
                                            onRefresh();
                                        }
                                        showToast(jsonObject.optString("info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    alertDialog.dismiss();
                                    showToast(R.string.net_error);
                                }
                            });
                            // Cleared as soon as the request is sent, so another confirm tap
                            // before the response arrives is stopped by the null check.
                            rating = null;
                        }
                    }
                });
            }
        });
    }

    private void loadStoryDetail() {
        apiClient.getStoryInfo(parentsId, parentsPwd, storyId + "", new GenericsCallback<StoryDetailBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(StoryDetailBean response, int id) {
                Logger.d(new Gson().toJson(response));
                // Hides the progress view whether or not the response carries data.
                mRvParentStoryList.showRecycler();

                if (response.getData() != null) {
                    StoryDetailBean.Story story = response.getData();

                    storyTitle = story.getTitle();
                    mTvStoryTitle.setText(storyTitle);
                    storyContent = story.getContent();
                    mTvStoryContent.setText(storyContent);
                }

                if (response.getListParentStory() != null) {
                    if (parentStories != null)
                        parentStories.clear();
                    // Items are rebuilt from the new list in the same order, so adapter positions
                    // match the indices the click listeners use.
                    parentStories = response.getListParentStory();

                    //加入items
                    items.clear();
                    for (StoryDetailBean.ParentStory parentStory : parentStories) {
                        items.add(parentStory);
                    }

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Swaps the progress view for the list on failure as well, so the spinner does not
                // stay up.
                mRvParentStoryList.showRecycler();
                showToast(R.string.net_error);
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // The recording screen needs the loaded title and content; before loadStoryDetail
                // has filled them in, a retry-later toast is shown.
                if (!TextUtils.isEmpty(storyTitle) && !TextUtils.isEmpty(storyContent)) {
                    Intent intent = new Intent(context, StoryRecordActivity.class);
                    intent.putExtra("storyId", storyId);
                    intent.putExtra("cateId", cateId);
                    intent.putExtra("title", storyTitle);
                    intent.putExtra("content", storyContent);
                    startActivity(intent);
                } else {
                    showToast("请稍候再试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadStoryDetail();
    }
}
