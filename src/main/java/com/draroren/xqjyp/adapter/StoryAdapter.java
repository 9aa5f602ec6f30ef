package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ParentSchoolBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The stories of one category (cover, title, read count) for the two-column grid of the latest
 * stories; a tap goes to the item click listener.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    private Context context;
    private List<ParentSchoolBean> stories;
    private ItemClickListener listener;

    public StoryAdapter(Context context, List<ParentSchoolBean> stories) {
        this.context = context;
        this.stories = stories;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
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
        ParentSchoolBean story = stories.get(position);
        holder.titleText.setText(story.videoTitle);
        holder.clicksText.setText(story.clicks + "次阅读");
        if (TextUtils.isEmpty(story.videoPicUrl)) {
            holder.picView.setImageResource(R.drawable.mis_default_error);
        } else {
            Picasso.with(context)
                    .load(story.videoPicUrl)
                    .placeholder(R.drawable.loading_animated_rotate_drawable)
                    .error(R.drawable.mis_default_error)
                    .into(holder.picView);
        }
    }

    class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView;
        TextView titleText;
        TextView clicksText;

        StoryViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_video_pic);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            clicksText = (TextView) view.findViewById(R.id.tv_video_clicks);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
