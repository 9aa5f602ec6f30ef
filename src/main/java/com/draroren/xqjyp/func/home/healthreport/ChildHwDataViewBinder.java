/*
 * Renders one child height and weight record as a list row for the MultiType adapter.
 * onCreateViewHolder inflates item_child_hw_data and binds its views into a ViewHolder, and
 * onBindViewHolder then fills them from a ChildHwData.Data item. A missing number shows a dash
 * placeholder with the unit still appended. Each status code picks an up arrow, a down arrow or no
 * icon, and the measurement time is formatted to the minute.
 */
package com.draroren.xqjyp.func.home.healthreport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ChildHwData;
import com.draroren.xqjyp.util.DateUtils;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ChildHwDataViewBinder extends ItemViewBinder<ChildHwData.Data, ChildHwDataViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        return createViewHolder(inflater, root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChildHwData.Data item) {
        bindData(holder, item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View rootView = inflater.inflate(R.layout.item_child_hw_data, root, false);
        return new ViewHolder(rootView);
    }

    /**
     * A null or empty weight or height becomes " -- " before the unit is added, so an absent
     * weight reads " -- kg" rather than a bare "kg".
     */
    protected void bindData(@NonNull ViewHolder holder, @NonNull ChildHwData.Data childHwData) {
        String childWeight;
        if(TextUtils.isEmpty(childHwData.getWeight())){
            childWeight = " -- ";
        } else {
            childWeight = childHwData.getWeight();
        }
        holder.mTvChildWeight.setText(childWeight + "kg");

        String childHeight;
        if(TextUtils.isEmpty(childHwData.getHeight())){
            childHeight = " -- ";
        } else {
            childHeight = childHwData.getHeight();
        }
        holder.mTvChildHeight.setText(childHeight + "cm");

        //身高、体重状态
        setStatusIcon(holder.mIvHeightStatus, childHwData.getHeight_status());
        setStatusIcon(holder.mIvWeightStatus, childHwData.getWeight_status());

        holder.mTvAddtime.setText("测量时间："+ DateUtils.formatTime(childHwData.getHw_time(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * 设置箭头值
     */
    private void setStatusIcon(ImageView iv, String status){
        Context context = iv.getContext();
        // Status codes: "0" shows the down arrow, "2" the up arrow and "1" hides the icon; any
        // other value also hides it and logs a debug line. INVISIBLE keeps the icon's space, so
        // the row layout does not shift between states.
        switch (status) {
            case "1":
                iv.setVisibility(View.INVISIBLE);
                break;
            case "0":
                iv.setVisibility(View.VISIBLE);
                // Picasso loads the drawable resource into the view. Visibility is set on every
                // branch because recycled rows keep the previous item's state.
                Picasso.with(context).load(R.drawable.icon_health_status_down).into(iv);
                break;
            case "2":
                iv.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.icon_health_status_up).into(iv);
                break;
            default:
                iv.setVisibility(View.INVISIBLE);
                Logger.d("异常的状态值");
                break;
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, so bindData can use them as soon
     * as the holder exists.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_child_height)
        TextView mTvChildHeight;
        @BindView(R.id.iv_height_status)
        ImageView mIvHeightStatus;
        @BindView(R.id.tv_child_weight)
        TextView mTvChildWeight;
        @BindView(R.id.iv_weight_status)
        ImageView mIvWeightStatus;
        @BindView(R.id.tv_hw_addtime)
        TextView mTvAddtime;

        ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
