/*
 * Shows each story of one user as a row with that user's avatar, the story title and the date it
 * was added. Tapping a row opens StoryPlayerActivity with the story's media URL, title and
 * content. The avatar path is given once to the constructor and used for every row. The click
 * listener is attached once per holder and reads the item last bound to it.
 */
package com.draroren.xqjyp.func.home.story;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.StoryPlayerActivity;
import com.draroren.xqjyp.entity.StoryUserStoryListDetail;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class StoryUserStoryListDetailViewProvider extends ItemViewBinder<StoryUserStoryListDetail, StoryUserStoryListDetailViewProvider.ViewHolder> {
    /**
     * Server-relative avatar path, joined to the server base address for every row.
     */
    private String avatarPath;

    public StoryUserStoryListDetailViewProvider(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.rate_record_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoryUserStoryListDetail storyUserStoryListDetail) {
        // Holders are recycled, so the item is stored on the holder to let the one click listener
        // act on whatever row is shown now.
        holder.detail = storyUserStoryListDetail;
        Picasso.with(holder.mIvParentAvatar.getContext()).load("http://server.example" + avatarPath).placeholder(R.drawable.default_avatar).into(holder.mIvParentAvatar);
        holder.mTvStoryName.setText(storyUserStoryListDetail.getTitle());
        // DateUtils.formatTimestamp turns addtime into a "yyyy-MM-dd" string for the row.
        String date = DateUtils.formatTimestamp(storyUserStoryListDetail.getAddtime(), "yyyy-MM-dd");
        holder.mTvStoryTime.setText(date);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_parent_avatar)
        CircleImageView mIvParentAvatar;
        @BindView(R.id.tv_story_name)
        TextView mTvStoryName;
        @BindView(R.id.tv_story_time)
        TextView mTvStoryTime;
        /**
         * Set in onBindViewHolder, so a tap before the first bind would find it null.
         */
        private StoryUserStoryListDetail detail;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            //为控件设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("onclick");
                    Intent intent = new Intent(v.getContext(), StoryPlayerActivity.class);//创建Intent
                    // The video path is joined to the server base address to form the URL the
                    // player opens.
                    intent.putExtra("url", "http://server.example" + detail.getVideo_path());
                    intent.putExtra("title", detail.getTitle());
                    intent.putExtra("content", detail.getContent());
                    // The "back" extra carries the parent_detail string, read from the clicked
                    // view's resources.
                    intent.putExtra("back", v.getContext().getResources().getString(R.string.parent_detail));
                    v.getContext().startActivity(intent);//启动
                }
            });
        }
    }
}
