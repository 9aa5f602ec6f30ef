/*
 * Shows StoryBean items in school_list_item rows and passes taps and long presses to two optional
 * listeners. The list is held by reference and returned by getData, and addItem appends to it and
 * animates only the new row.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.StoryBean;
import com.draroren.xqjyp.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories of the baby story tree (picture, title, publisher and date); a tap and a long press
 * go to their listeners.
 */
public class BabyStoryAdapter extends RecyclerView.Adapter<BabyStoryAdapter.StoryViewHolder> {

    private Context context;
    private ArrayList<StoryBean> stories;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public BabyStoryAdapter(Context context, ArrayList<StoryBean> stories, int type) {
        this.context = context;
        this.stories = stories;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Returns the adapter's live list, not a copy, so edits made through it need a matching notify
     * call.
     */
    public List getData() {
        return stories;
    }

    public void addItem(StoryBean story) {
        stories.add(story);
        // The new item is always last: a list of four becomes five, and row 4 is announced as
        // inserted.
        notifyItemInserted(stories.size() - 1);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoryViewHolder(LayoutInflater.from(context).inflate(R.layout.school_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        StoryBean story = stories.get(position);
        holder.titleText.setText(story.getTitle());
        // The numeric date is turned into a string by concatenation before formatting, and two
        // spaces separate it from the publisher.
        holder.infoText.setText(story.getPublisher() + "  " + DateUtils.formatTimestamp(story.getDate() + "", "yyyy-MM-dd"));
        // A picture that fails to load is replaced by the mis_default_error drawable.
        Picasso.with(context).load(story.getImage()).error(R.drawable.mis_default_error).into(holder.picView);
    }

    class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView picView;
        TextView titleText;
        TextView infoText;

        StoryViewHolder(View view) {
            super(view);
            // The row's ids come from the layout as named: the title goes into tv_video_title and
            // the publisher and date line into tv_video_clicks.
            picView = (ImageView) view.findViewById(R.id.iv_video_pic);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            infoText = (TextView) view.findViewById(R.id.tv_video_clicks);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Read once, so both listeners receive the same position.
            int position = getAdapterPosition();
            // A long press reaches both listeners in turn: first the click listener's long-press
            // method, then the other listener with the story's id.
            if (clickListener != null) {
                clickListener.onItemLongClick(v, position);
            }
            if (longClickListener != null) {
                longClickListener.onLongClick(position, stories.get(position).getId());
            }
            // Returning true consumes the press, so no ordinary click follows it.
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, int storyId);
    }
}
