/*
 * Shows each Course as a tappable row in the course list. A tap starts ZxCourseDetailActivity with
 * that Course in the "course" extra, and registration happens on that screen. Rows are recycled,
 * so bindViewHolder rewrites every text, the status badge and the click listener on each bind.
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ZxCourseBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Turns each Course into an item_zx_course row. onBindViewHolder and onCreateViewHolder only
 * delegate to bindViewHolder and createViewHolder below.
 */
public class ZxCourseViewProvider extends ItemViewBinder<ZxCourseBean.Course, ZxCourseViewProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull ZxCourseBean.Course newItem) {
        bindViewHolder(viewHolder, newItem);
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = inflater.inflate(R.layout.item_zx_course, parent, false);
        return new ViewHolder(root);
    }

    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull ZxCourseBean.Course zxCourse) {
        // The context is taken from the row view, since the binder keeps none of its own.
        final Context context = holder.mRlCourseItem.getContext();
        // transfer the course object when creating the course details activity
        holder.mRlCourseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent courseDetailIntent = new Intent(context, ZxCourseDetailActivity.class);
                // This putExtra call compiles only if Course is Serializable or Parcelable; the
                // detail screen casts the extra back to Course.
                courseDetailIntent.putExtra("course", zxCourse);
                context.startActivity(courseDetailIntent);
            }
        });

        // 设置参数
        if (zxCourse.getStatus().equals("0")) {
            holder.mTvCourseStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mTvCourseStatus.setVisibility(View.INVISIBLE);
        }
        holder.mTvCourseTitle.setText(zxCourse.getClassName());
        // The values are joined exactly as returned, so a null start or end time appears as
        // "null".
        holder.mTvCourseTimeRange.setText("选课时间：" + zxCourse.getStarttime() + " - " + zxCourse.getEndtime());
        holder.mTvCourseMaxLimit.setText("限制人数：" + zxCourse.getMaxLimit() + "人");
    }

    /**
     * The fields are not private, so the binding class in the same package can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_course_title)
        TextView mTvCourseTitle;
        @BindView(R.id.tv_course_time_range)
        TextView mTvCourseTimeRange;
        @BindView(R.id.tv_course_max_limit)
        TextView mTvCourseMaxLimit;
        @BindView(R.id.tv_course_status)
        TextView mTvCourseStatus;
        @BindView(R.id.rl_course_item)
        RelativeLayout mRlCourseItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
