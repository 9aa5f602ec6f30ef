/*
 * Lists QuestionCateBean categories in a RecyclerView, each row with a cover image, a title and a
 * description, and passes row taps to a listener. createHolder inflates question_cate_rv_item, and
 * the holder registers itself as the row's click handler; bindItem fills the texts and starts a
 * Picasso load for the cover. Covers come from a fixed host prefix joined to the category's
 * picture path, with default_avatar as the placeholder.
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
import com.draroren.xqjyp.entity.QuestionCateBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuestionCateAdapter extends RecyclerView.Adapter<QuestionCateAdapter.QuestionCateViewHolder> {

    private Context context;

    private List<QuestionCateBean> cates;

    public QuestionCateAdapter(Context context, List<QuestionCateBean> cates) {
        this.context = context;
        this.cates = cates;
    }

    @Override
    public int getItemCount() {
        return cates.size();
    }

    @Override
    public QuestionCateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    class QuestionCateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView coverView;
        public TextView titleText;
        public TextView descripText;

        public QuestionCateViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.iv_cate);
            titleText = (TextView) view.findViewById(R.id.tv_cate_title);
            descripText = (TextView) view.findViewById(R.id.tv_cate_descrip);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position; setOnItemClickListener must have been
            // called first, since there is no null check here.
            listener.onItemClick(v, getPosition());
        }
    }

    @Override
    public void onBindViewHolder(QuestionCateViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public QuestionCateViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_cate_rv_item, parent, false);
        return new QuestionCateViewHolder(view);
    }

    public void bindItem(QuestionCateViewHolder holder, int position) {
        QuestionCateBean cate = cates.get(position);
        // Both texts are set on every bind, so a recycled row never keeps another category's title
        // or description.
        holder.descripText.setText(cate.getClassInfo());
        holder.titleText.setText(cate.getClassName());
        // A non-empty picture path is appended as-is to the host prefix; an empty path takes the
        // other branch.
        if (!cate.getClassPic().equals("")) {
            Picasso.with(context)
                    .load("http://media.example" + cate.getClassPic())
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.coverView);
        } else {
            // With no picture path a fixed string is passed to Picasso instead, and the same
            // default_avatar placeholder is set first.
            Picasso.with(context)
                    .load("lalslsl")
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.coverView);
        }

    }

    private QuestionCateItemClickListener listener;

    public void setOnItemClickListener(QuestionCateItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface QuestionCateItemClickListener {
        void onItemClick(View view, int position);
    }
}
