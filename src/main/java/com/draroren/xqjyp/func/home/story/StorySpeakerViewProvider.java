/*
 * Shows one parent's recording of a story in a list row: the avatar is loaded with Picasso from a
 * server-relative path, and the row shows the parent's name, the date the recording was added and
 * its average rating. Taps on the play area and the rating area go to listeners the host sets
 * later, together with the item's current adapter position. The play callback also receives the
 * name TextView.
 */
package com.draroren.xqjyp.func.home.story;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.StoryDetailBean;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class StorySpeakerViewProvider extends ItemViewBinder<StoryDetailBean.ParentStory, StorySpeakerViewProvider.ViewHolder> {
    /**
     * Optional callbacks; while they are null, the related taps do nothing.
     */
    private OnPlayButtonClickListener playButtonListener;

    private OnRateButtonClickListener rateButtonListener;

    private Activity activity;

    public StorySpeakerViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_story_speaker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull StoryDetailBean.ParentStory item) {
        // The default avatar shows while the image loads and also if the load fails.
        Picasso.with(activity)
                .load("http://server.example" + item.getParentsavatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.ivParentAvatar);
        holder.tvDetailParentName.setText(item.getParentsname());
        // addtime is a number of seconds held as a string, so it is multiplied by 1000 to get
        // milliseconds; a non-numeric value makes Long.valueOf throw NumberFormatException.
        holder.tvDetailStoryTime.setText(DateUtils.formatTime(Long.valueOf(item.getAddtime()) * 1000, "yyyy-MM-dd"));
        String xing = item.getXing_avg();
        // A plain "0" is shown as "0.0" so a zero score keeps one decimal place.
        if (item.getXing_avg().equals("0")) {
            xing = "0.0";
        }
        holder.tvDetailRateScore.setText("评分" + xing);
        // The listener field and the position are read when the tap happens, so a listener set
        // after binding still receives clicks, and the position stays correct after the list
        // changes.
        holder.flBtnPlay.setOnClickListener(view -> {
                    if (playButtonListener != null) {
                        playButtonListener.onClick(view, holder.tvDetailParentName, getPosition(holder));
                    }
                }
        );
        holder.llBtnDetailRate.setOnClickListener(view -> {
                    if (rateButtonListener != null) {
                        rateButtonListener.onClick(view, getPosition(holder));
                    }
                }
        );
    }

    public void setPlayButtonClickListener(OnPlayButtonClickListener onPlayButtonClickListener) {
        this.playButtonListener = onPlayButtonClickListener;
    }

    public void setRateButtonClickListener(OnRateButtonClickListener onRateButtonClickListener) {
        this.rateButtonListener = onRateButtonClickListener;
    }

    /**
     * ButterKnife fills these package-private fields through the generated binding class when the
     * holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_parent_avatar)
        CircleImageView ivParentAvatar;
        @BindView(R.id.iv_player_status)
        ImageView ivPlayerStatus;
        @BindView(R.id.fl_btn_play)
        FrameLayout flBtnPlay;
        @BindView(R.id.tv_detail_parent_name)
        TextView tvDetailParentName;
        @BindView(R.id.tv_detail_story_time)
        TextView tvDetailStoryTime;
        @BindView(R.id.tv_detail_rate_score)
        TextView tvDetailRateScore;
        @BindView(R.id.ll_btn_detail_rate)
        LinearLayout llBtnDetailRate;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Passes the tapped view, the row's name TextView and the adapter position.
     */
    public interface OnPlayButtonClickListener {
        void onClick(View view, TextView tvName, int position);
    }

    public interface OnRateButtonClickListener {
        void onClick(View view, int position);
    }

}
