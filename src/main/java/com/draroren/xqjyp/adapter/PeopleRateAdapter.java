/*
 * Lists PeopleRateBean ratings in a RecyclerView, each row showing a parent's avatar, name, sex
 * label and star rating. createHolder inflates people_rate_lv_item into a static holder that keeps
 * the row root and its child views; bindItem fills them and sets a fresh click handler on the root
 * on every bind. Avatars are loaded by Picasso from a fixed host prefix joined to the bean's
 * avatar path, with default_avatar shown until they arrive.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.PeopleRateBean;
import com.draroren.xqjyp.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PeopleRateAdapter extends RecyclerView.Adapter<PeopleRateAdapter.PeopleRateViewHolder> {

    private Context context;

    private List<PeopleRateBean> rates;

    public PeopleRateAdapter(Context context, List<PeopleRateBean> rates) {
        this.context = context;
        this.rates = rates;
    }

    @Override
    public PeopleRateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public static class PeopleRateViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public CircleImageView avatarView;
        public TextView nameText;
        public TextView sexText;
        public RatingBar ratingBar;

        public PeopleRateViewHolder(View view) {
            super(view);
            rootView = view;
            avatarView = (CircleImageView) view.findViewById(R.id.iv_parent_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_parent_name);
            sexText = (TextView) view.findViewById(R.id.tv_parent_sex);
            ratingBar = (RatingBar) view.findViewById(R.id.rb_parent);
        }
    }

    @Override
    public void onBindViewHolder(PeopleRateViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public PeopleRateViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_rate_lv_item, parent, false);
        return new PeopleRateViewHolder(view);
    }

    public void bindItem(PeopleRateViewHolder holder, final int position) {
        PeopleRateBean rate = rates.get(position);
        // The avatar path is appended as-is to the host prefix with no separator added; for
        // example a path of "/a.jpg" gives the prefix followed by "/a.jpg".
        Picasso.with(context)
                .load("http://media.example" + rate.getParentsavatar())
                .placeholder(R.drawable.default_avatar)
                .into(holder.avatarView);
        holder.nameText.setText(rate.getParentsname());
        // Only 0 maps to the female string; any other value shows the male string.
        if (rate.getParentssex() == 0) {
            holder.sexText.setText(R.string.female);
        } else {
            holder.sexText.setText(R.string.male);
        }
        // The average goes straight into the RatingBar, which clamps the progress to its own star
        // range.
        holder.ratingBar.setRating(rate.getXing_avg());

        // The handler captures the position from this bind, so a tap reports that position; taps
        // are ignored while no listener is set.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    /**
     * Optional here: bindItem's handler checks it for null before calling it.
     */
    private PeopleRateItemClickListener listener;

    public void setOnItemClickListener(PeopleRateItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface PeopleRateItemClickListener {
        void onItemClick(View view, int position);
    }
}
