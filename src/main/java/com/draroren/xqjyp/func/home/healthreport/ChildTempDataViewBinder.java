/*
 * Renders one child temperature record as a list row for the MultiType adapter. The view holder
 * comes from item_child_temp_data. Binding writes the raw temperature with a degree sign and the
 * formatted measurement time, then parses the temperature to choose the status arrow.
 */
package com.draroren.xqjyp.func.home.healthreport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ChildTempData;
import com.draroren.xqjyp.util.DateUtils;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ChildTempDataViewBinder extends ItemViewBinder<ChildTempData.Data, ChildTempDataViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        return createViewHolder(inflater, root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChildTempData.Data item) {
        bindData(holder, item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View rootView = inflater.inflate(R.layout.item_child_temp_data, root, false);
        return new ViewHolder(rootView);
    }

    protected void bindData(@NonNull ViewHolder holder, @NonNull ChildTempData.Data childTempData) {
        // The text is set before parsing, so a value that is not a number still appears as it is,
        // even though the icon step is skipped.
        holder.mTvChildTemp.setText(childTempData.getTemp() + "℃");
        holder.mTvTempAddtime.setText("测量时间："+ DateUtils.formatTime(childTempData.getTemp_time(), "yyyy-MM-dd HH:mm"));
        try {
            float temp = Float.valueOf(childTempData.getTemp());
            Logger.d("体温："+temp);
            Context context = holder.mIvTempStatus.getContext();
            // Bands: below 36.5 shows the down arrow, between 36.5 and 37.4 hides the icon with
            // GONE, and above that shows the up arrow. For example, "36.8" parses to 36.8f and
            // falls in the middle band, while "37.5" shows the up arrow.
            if (temp < 36.5){
                holder.mIvTempStatus.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.icon_health_status_down).into(holder.mIvTempStatus);
            } else if(temp <= 37.4 && temp >= 36.5){
                    holder.mIvTempStatus.setVisibility(View.GONE);
            } else {
                    holder.mIvTempStatus.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.icon_health_status_up).into(holder.mIvTempStatus);
            }


        } catch (Exception e) {
            Logger.e(e, "返回的体温数据有误！");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_child_temp)
        TextView mTvChildTemp;
        @BindView(R.id.iv_temp_status)
        ImageView mIvTempStatus;
        @BindView(R.id.tv_temp_addtime)
        TextView mTvTempAddtime;

        ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
