/*
 * Shows each Children entry as a RecyclerView cell with its name and avatar, and reports cell taps
 * to a listener set through setOnItemClickListener. createHolder inflates choose_baby_rv_item, and
 * the holder registers itself as the click handler of the whole cell; bindItem then fills the name
 * and avatar. Picasso loads the avatar and shows default_avatar until the image arrives.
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
import com.draroren.xqjyp.entity.Children;
import com.draroren.xqjyp.util.ViewScaler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChooseBabyAdapter extends RecyclerView.Adapter<ChooseBabyAdapter.BabyViewHolder> {

    private Context context;

    /**
     * The constructor replaces this with its argument, so the initial empty list is dropped on
     * construction.
     */
    private ArrayList<Children> children = new ArrayList<>();

    public ChooseBabyAdapter(Context context, ArrayList<Children> babies) {
        this.children = babies;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public BabyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(BabyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(BabyViewHolder holder, int position) {
        Children child = children.get(position);
        holder.nameText.setText(child.getChildName());
        ViewScaler.scaleView(context, holder.avatarView, 0.45f, 0.45f);
        Picasso.with(context).load(child.getChildAvatar())
                .placeholder(R.drawable.default_avatar)
                .into(holder.avatarView);
    }

    public BabyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_baby_rv_item, parent, false);
        return new BabyViewHolder(view);
    }

    /**
     * Must be set before any cell is tapped, because BabyViewHolder.onClick calls it without a
     * null check.
     */
    private ChooseBabyItemClickListener listener;

    public void setOnItemClickListener(ChooseBabyItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface ChooseBabyItemClickListener {
        void onItemClick(View view, int position);
    }

    class BabyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarView;

        TextView nameText;

        public BabyViewHolder(View convertView) {
            super(convertView);
            avatarView = (ImageView) convertView.findViewById(R.id.iv_baby_photo);
            nameText = (TextView) convertView.findViewById(R.id.tv_baby_name);
            // The holder handles taps on the whole cell and forwards them with the holder's
            // current adapter position.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getPosition());
        }
    }
}
