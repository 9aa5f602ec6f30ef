/*
 * Binds each question entity to a qa_rv_item row, with the title on the first line and the asker's
 * name and day-formatted add time on the second. The adapter sets no click listener on its rows.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.QuesNewQuesListBean;
import com.draroren.xqjyp.util.DateUtils;

import java.util.List;

/** Rows of the community questions of one class: title, then asker and date. Taps are handled by the list's touch listener. */
public class QuesNewQuesListAdapter extends RecyclerView.Adapter<QuesNewQuesListAdapter.QuestionHolder> {

    private final Context context;
    /**
     * Kept by reference; the caller changes the list and then notifies the adapter.
     */
    private final List<QuesNewQuesListBean.QuesNewQuesEntity> questions;

    public QuesNewQuesListAdapter(Context context, List<QuesNewQuesListBean.QuesNewQuesEntity> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.qa_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        QuesNewQuesListBean.QuesNewQuesEntity question = questions.get(position);
        holder.title.setText(question.getQuestionTitle());
        // The asker's name and the yyyy-MM-dd date are joined by two spaces in the single info
        // line.
        holder.info.setText(question.getParentsName() + "  " + DateUtils.formatTime(question.getAddTime(), "yyyy-MM-dd"));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Static; it only caches the two text views of the shared question layout.
     */
    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        QuestionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_qa_title);
            info = (TextView) view.findViewById(R.id.tv_qa_info);
        }
    }
}
