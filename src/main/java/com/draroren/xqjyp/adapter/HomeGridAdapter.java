/*
 * Binds HomeInfoBean entries to RecyclerView grid cells with a label and an icon, and forwards
 * cell taps with their position to a listener. Real entries show text and an icon loaded either
 * from infoImage through Picasso or from the resource id infoImageRid, while entries with id -1
 * become blank filler cells. The layout is inflated and Picasso is started from the views' own
 * context, not from a stored one.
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
import com.draroren.xqjyp.entity.HomeInfoBean;
import com.draroren.xqjyp.util.ViewScaler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.HomeGridViewHolder> {

    private List<HomeInfoBean> items;

    public HomeGridAdapter(Context context, List<HomeInfoBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HomeGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(HomeGridViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(HomeGridViewHolder holder, int position) {
        HomeInfoBean info = items.get(position);
        // Entries with id -1 get no text or icon, only the home_grid_sel background on both views;
        // a recycled cell drops what its earlier entry set.
        if (info.id != -1) {
            holder.contentText.setBackgroundResource(0);
            holder.iconView.setBackgroundResource(0);
            holder.contentText.setText(info.infoText);
            ViewScaler.scaleView(holder.iconView.getContext(), holder.iconView, 0.12f, 0.12f);
            // A non-null infoImage takes priority; infoImageRid is used only when infoImage is
            // null.
            if (info.infoImage != null) {
                Picasso.with(holder.iconView.getContext()).load(info.infoImage).into(holder.iconView);
            } else {
                holder.iconView.setImageResource(info.infoImageRid);
            }
        } else {
            // Cancels any Picasso load still pending from the cell's earlier entry, so it cannot
            // finish later and draw an icon over the blank filler.
            Picasso.with(holder.iconView.getContext()).cancelRequest(holder.iconView);
            holder.contentText.setText(null);
            holder.iconView.setImageDrawable(null);
            holder.contentText.setBackgroundResource(R.drawable.home_grid_sel);
            holder.iconView.setBackgroundResource(R.drawable.home_grid_sel);
        }
    }

    public HomeGridViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gv_item, parent, false);
        return new HomeGridViewHolder(view);
    }

    /**
     * Must be set before any cell is tapped, because HomeGridViewHolder.onClick calls it without a
     * null check; filler cells report taps as well.
     */
    private HomeItemClickListener listener;

    public void setOnItemClickListener(HomeItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface HomeItemClickListener {
        void onItemClick(View view, int position);
    }

    class HomeGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView contentText;
        ImageView iconView;

        public HomeGridViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_home_content);
            iconView = (ImageView) itemView.findViewById(R.id.iv_home_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getPosition());
        }
    }
}
