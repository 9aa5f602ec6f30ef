/*
 * Binds each questionnaire to a qa_rv_item row, with the title on the first line and an answered
 * or unanswered label on the second. Row taps go with the adapter position to one
 * OnItemClickListener. The holder calls that listener unconditionally, so it has to be set before
 * rows are tapped. setData swaps the whole backing list.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.QuestionaireListBean;

import java.util.List;

/** Rows of the questionnaires: title and whether the parent has answered it; taps go to the item click listener. */
public class QuestionaireListAdapter extends RecyclerView.Adapter<QuestionaireListAdapter.QuestionaireHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final Context context;
    private List<QuestionaireListBean.QuestionaireBean> items;
    private OnItemClickListener listener;

    public QuestionaireListAdapter(Context context, List<QuestionaireListBean.QuestionaireBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only replaces the list reference. The caller has to notify the adapter, for example with
     * notifyDataSetChanged, before rows show the new data.
     */
    public void setData(List<QuestionaireListBean.QuestionaireBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public QuestionaireHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionaireHolder(LayoutInflater.from(context).inflate(R.layout.qa_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionaireHolder holder, int position) {
        QuestionaireListBean.QuestionaireBean item = items.get(position);
        holder.title.setText(item.getTitle());
        // Only answer_status 1 shows the answered label; any other value, including 0, shows the
        // unanswered one.
        holder.status.setText(item.getAnswer_status() == 1 ? "已答" : "未答");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class QuestionaireHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView status;

        QuestionaireHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_qa_title);
            // The shared layout's info line carries the answer status here.
            status = (TextView) view.findViewById(R.id.tv_qa_info);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the listener gets the row's current index.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
