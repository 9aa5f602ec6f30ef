/*
 * Binds ActionShareBean items to action_share_rv_item rows: a picture only when there is a URL,
 * the title, a start-to-end date range and a sign-up label. Row taps go to an optional
 * ItemClickListener with the tapped position.
 */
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
import com.draroren.xqjyp.entity.ActionShareBean;
import com.draroren.xqjyp.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/** Rows of the kindergarten activities list: picture, title, dates and the sign-up state. */
public class ActionShareAdapter extends RecyclerView.Adapter<ActionShareAdapter.ActionViewHolder> {

    private Context context;
    private List<ActionShareBean> actions;
    private ItemClickListener itemClickListener;

    public ActionShareAdapter(Context context, List<ActionShareBean> actions) {
        this.context = context;
        // The list is kept by reference, so the caller changes it and then notifies the adapter.
        this.actions = actions;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.action_share_rv_item, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        ActionShareBean action = actions.get(position);
        holder.titleView.setText(action.getTitle());
        // Start and end are whole seconds, and multiplying by 1000L turns them into milliseconds
        // in long arithmetic, so 86400 becomes 86400000 without int overflow.
        holder.dateView.setText(DateUtils.formatDate(action.getStartdate() * 1000L, "yyyy-MM-dd") + " - "
                + DateUtils.formatDate(action.getEnddate() * 1000L, "yyyy-MM-dd"));
        // cnt 1 shows the subscribed label, and is_baoming 1 with cnt 0 shows the open label. Any
        // other pair, such as cnt 2, gets an empty text, which also clears what a recycled row
        // showed before.
        if (action.getCnt() == 1) {
            holder.stateView.setText(R.string.subscribed);
        } else if (action.getIs_baoming() == 1 && action.getCnt() == 0) {
            holder.stateView.setText("可报名");
        } else {
            holder.stateView.setText("");
        }
        // A null or empty URL hides the picture. Setting VISIBLE in the other branch is needed
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(action.getPicurl())) {
            holder.picView.setVisibility(View.GONE);
        } else {
            holder.picView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(action.getPicurl()).into(holder.picView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return actions == null ? 0 : actions.size();
    }

    class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView;
        TextView titleView;
        TextView dateView;
        TextView stateView;

        ActionViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_action_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_action_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_action_date);
            stateView = (TextView) itemView.findViewById(R.id.tv_action_state);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the row's position at tap time, which follows changes
                // made after the row was bound.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
