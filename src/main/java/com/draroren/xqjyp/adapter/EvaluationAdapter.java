/*
 * Shows each EvaluationBean's name in a qa_rv_item row, with the layout's second text line hidden.
 * Row taps go with the adapter position to one OnItemClickListener. The holder calls that listener
 * unconditionally, so it has to be set before any row can be tapped.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.EvaluationBean;

import java.util.List;

/** Rows of the growth evaluation categories (their names); taps go to the item click listener. */
public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.EvaluationHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Held by reference, so the caller's later changes to this list show after the caller notifies
     * the adapter.
     */
    private final List<EvaluationBean> items;
    private OnItemClickListener listener;

    public EvaluationAdapter(Context context, List<EvaluationBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EvaluationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluationHolder(LayoutInflater.from(context).inflate(R.layout.qa_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluationHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class EvaluationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;

        EvaluationHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_qa_title);
            // The shared question layout has an info line under the title; hiding it leaves only
            // the category name in the row.
            view.findViewById(R.id.tv_qa_info).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows rows that moved after binding;
            // during a pending removal getAdapterPosition can return RecyclerView.NO_POSITION
            // (-1).
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
