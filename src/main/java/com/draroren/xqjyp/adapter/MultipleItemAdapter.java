/*
 * Builds a list whose first row is a ViewPager of expert cards when the expert list is non-empty;
 * every other row is a question. headerCount, which is 0 or 1, ties the parts together:
 * getItemCount, getItemViewType and onBindViewHolder all shift question positions by it.
 * QuestionHolder is a package-visible nested class, and ProfessorMultipleItemAdapter builds its
 * question rows with it as well.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.QuestionDetailActivity;
import com.draroren.xqjyp.entity.ProfessorBean;
import com.draroren.xqjyp.entity.QuestionBean;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.DateUtils;

import java.util.List;

/**
 * The experts as a row of cards (ProfessorPagerAdapter) on top, when there are any, then the questions; a tapped
 * question opens its detail page.
 */
public class MultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PROFESSORS = 0;
    private static final int TYPE_QUESTION = 1;

    private Context context;
    private List<QuestionBean> questions;
    private List<ProfessorBean> professors;
    private String schoolName;
    private FragmentManager fragmentManager;

    public MultipleItemAdapter(Context context, List<QuestionBean> questions, List<ProfessorBean> professors,
            String schoolName, FragmentManager fragmentManager) {
        this.context = context;
        this.questions = questions;
        this.professors = professors;
        this.schoolName = schoolName;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Example: 2 experts and 5 questions give 6 rows; position 0 is the pager and position 3 shows
     * questions.get(2). With no experts, position 3 shows questions.get(3).
     */
    private int headerCount() {
        return professors.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when headerCount is 1; every later position
        // is a question.
        return position < headerCount() ? TYPE_PROFESSORS : TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PROFESSORS) {
            // The pager is built in code rather than inflated: full width and 120 dp tall,
            // converted with DateFormatUtils.dp2px.
            ViewPager pager = new ViewPager(context);
            // A ViewPager driven by a fragment pager adapter needs a view id to place its
            // fragments in, so each new pager gets a unique generated id.
            pager.setId(View.generateViewId());
            pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DateFormatUtils.dp2px(context, 120)));
            // RecyclerView.ViewHolder is abstract, so a plain anonymous subclass wraps the pager.
            return new RecyclerView.ViewHolder(pager) {
            };
        }
        return new QuestionHolder(context, parent, schoolName);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that is not a QuestionHolder is the pager row. Each bind gives it a new
        // ProfessorPagerAdapter over the current expert list.
        if (holder instanceof QuestionHolder) {
            ((QuestionHolder) holder).bind(questions.get(position - headerCount()));
        } else {
            ((ViewPager) holder.itemView).setAdapter(new ProfessorPagerAdapter(fragmentManager, professors));
        }
    }

    /** A question row: asker, date and title; a tap opens the question's page. */
    static class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The school name given to the adapter, sent as the "back" extra on every question tap.
         */
        private final String back;
        private final TextView nameText;
        private final TextView dateText;
        private final TextView titleText;
        /**
         * Set by bind and read by onClick, so a tap opens whichever question was last bound to
         * this recycled holder.
         */
        private QuestionBean question;

        QuestionHolder(Context context, ViewGroup parent, String back) {
            super(LayoutInflater.from(context).inflate(R.layout.video_comment_item, parent, false));
            this.back = back;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(this);
        }

        void bind(QuestionBean question) {
            this.question = question;
            nameText.setText(question.getParentName());
            // The numeric date is made a string before DateUtils formats it as yyyy-MM-dd.
            dateText.setText(DateUtils.formatTime(String.valueOf(question.getDate()), "yyyy-MM-dd"));
            titleText.setText(question.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Uses the tapped view's context, so the holder needs no adapter or activity
            // reference; the page receives the question's url and the back text.
            Intent intent = new Intent(v.getContext(), QuestionDetailActivity.class);
            intent.putExtra("url", question.getUrl());
            intent.putExtra("back", back);
            v.getContext().startActivity(intent);
        }
    }
}
