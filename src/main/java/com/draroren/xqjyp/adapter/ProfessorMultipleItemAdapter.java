/*
 * Shows one profile row at position 0 and the expert's questions after it, so question i sits at
 * row i+1. The profile row reuses school_list_item and is filled straight from the nickname, intro
 * and userpic fields of the JSON. Question rows reuse MultipleItemAdapter.QuestionHolder, with the
 * page title as their back extra.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.QuestionBean;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.List;

/**
 * An expert's profile ("expert_info": userpic, nickname, intro) on top, then the questions the expert answered.
 */
public class ProfessorMultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EXPERT = 0;
    private static final int TYPE_QUESTION = 1;

    private Context context;
    private JSONObject expertInfo;
    private List<QuestionBean> questions;
    private String pageTitle;

    public ProfessorMultipleItemAdapter(Context context, JSONObject expertInfo, List<QuestionBean> questions,
            String pageTitle, int expertId) {
        this.context = context;
        // A null JSON object becomes an empty one, so optString returns "" and the profile shows
        // blank text and the default avatar.
        this.expertInfo = expertInfo != null ? expertInfo : new JSONObject();
        this.questions = questions;
        this.pageTitle = pageTitle;
    }

    @Override
    public int getItemCount() {
        // The profile row is always counted: 0 questions still give 1 row.
        return 1 + questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_EXPERT : TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXPERT) {
            // Anonymous subclass because RecyclerView.ViewHolder is abstract; the profile's views
            // are found again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.school_list_item, parent, false)) {
            };
        }
        // The same holder the expert/question list uses, so a tap opens the question page with
        // this adapter's page title as "back".
        return new MultipleItemAdapter.QuestionHolder(context, parent, pageTitle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Question rows are offset by the profile row; for example, position 3 binds
        // questions.get(2).
        if (holder instanceof MultipleItemAdapter.QuestionHolder) {
            ((MultipleItemAdapter.QuestionHolder) holder).bind(questions.get(position - 1));
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_video_title)).setText(expertInfo.optString("nickname"));
        ((TextView) holder.itemView.findViewById(R.id.tv_video_clicks)).setText(expertInfo.optString("intro"));
        ImageView picView = (ImageView) holder.itemView.findViewById(R.id.iv_video_pic);
        // Without a userpic the default avatar is set directly. Otherwise a host prefix is added
        // to the relative path and Picasso loads it, with the default avatar as the placeholder.
        if (expertInfo.optString("userpic").isEmpty()) {
            picView.setImageResource(R.drawable.default_avatar);
        } else {
            Picasso.with(context).load("http://school.example" + expertInfo.optString("userpic"))
                    .placeholder(R.drawable.default_avatar).into(picView);
        }
    }
}
