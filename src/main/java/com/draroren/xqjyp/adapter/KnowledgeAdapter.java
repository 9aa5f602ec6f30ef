/*
 * Binds each KnowledgeItem's title, and its date formatted by DateUtils.formatTime as yyyy-MM-dd,
 * into a video_comment_item row. Each holder is its row's click listener and reports the adapter
 * position to one OnItemClickListener. The holder calls that listener unconditionally, so it must
 * be set before the first tap.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.KnowledgeItem;
import com.draroren.xqjyp.util.DateUtils;

import java.util.List;

/**
 * Lists knowledge articles by title and date, and forwards taps to the item click listener.
 */
public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.KnowledgeViewHolder> {

    private Context context;
    /**
     * Kept by reference; the caller changes the list and then notifies the adapter.
     */
    private List<KnowledgeItem> items;
    private OnItemClickListener listener;

    public KnowledgeAdapter(Context context, List<KnowledgeItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public KnowledgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the video comment row layout and fills only its content and time text views; any
        // other views in it keep their layout defaults.
        return new KnowledgeViewHolder(LayoutInflater.from(context).inflate(R.layout.video_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KnowledgeViewHolder holder, int position) {
        KnowledgeItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // getDate goes to formatTime with a day-only pattern, so any time of day it holds is not
        // shown.
        holder.dateText.setText(DateUtils.formatTime(item.getDate(), "yyyy-MM-dd"));
    }

    class KnowledgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView dateText;

        KnowledgeViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_content);
            dateText = (TextView) view.findViewById(R.id.tv_time);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the listener gets the row's current index,
            // not the one it had when bound.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
