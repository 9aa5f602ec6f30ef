/*
 * Binds a list of theme stories to RecyclerView rows. Each row shows a formatted time, the theme
 * text and, when the story has a picture path, a remote image. The caller passes the list when it
 * creates the adapter and registers two callbacks through the setters. A tap on the whole row
 * reaches the item listener through the view holder. A tap on the delete button reaches the delete
 * listener with the position captured at bind time. Both listeners are read from fields only when
 * a click happens, so they need to be set before rows can be tapped.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ThemeStoryBean;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.ViewScaler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeStoryAdapter extends RecyclerView.Adapter<ThemeStoryAdapter.ThemeStoryViewHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list reference itself, so changes the caller makes to
     * that list show up once the adapter is notified.
     */
    private List<ThemeStoryBean.ThemeStoryEntity> themeStories;


    public ThemeStoryAdapter(Context context, List<ThemeStoryBean.ThemeStoryEntity> dataList) {
        this.context = context;
        this.themeStories = dataList;
    }

    @Override
    public ThemeStoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.theme_story_rv_item, parent, false);
        return new ThemeStoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeStoryViewHolder holder, final int position) {
        final ThemeStoryBean.ThemeStoryEntity themeStory = themeStories.get(position);
        holder.timeView.setText(DateFormatUtils.formatTime(themeStory.getAdd_time()+""));
        holder.themeView.setText(themeStory.getTheme());
        // TextUtils.isEmpty treats null and an empty string alike, so a story without a picture
        // path skips both the image load and the scaling.
        if (!TextUtils.isEmpty(themeStory.getPicurl())) {
            // The stored picture path is relative and is appended to the fixed server host to form
            // the full URL.
            Picasso.with(context).load("http://app-server.example" + themeStory.getPicurl()).into(holder.picView);
            ViewScaler.scaleView(context, holder.picView, 1, 0.5f);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the final value captured when this row was bound, not one re-read at
                // click time.
                deleteClickListener.onDeleteClick(view,position);
            }
        });

    }

    private OnItemClickListener itemClickListener;
    private OnDeleteClickListener deleteClickListener;

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return themeStories == null ? 0 : themeStories.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    class ThemeStoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeView;
        TextView themeView;
        FrameLayout deleteButton;
        ImageView picView;
        LinearLayout seeAllLayout;

        public ThemeStoryViewHolder(View convertView) {
            super(convertView);
            timeView = (TextView) convertView.findViewById(R.id.tv_theme_story_time);
            themeView = (TextView) convertView.findViewById(R.id.tv_theme_story_theme);
            deleteButton = (FrameLayout) convertView.findViewById(R.id.btn_theme_story_delete);
            picView = (ImageView) convertView.findViewById(R.id.iv_theme_story_pic);
            seeAllLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_story_click_see_all);
            // The whole row is the click target for the item listener, while the delete button
            // gets its own listener in onBindViewHolder.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition reads the holder's position at the moment of the click.
            itemClickListener.onItemClick(view, getPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

}
