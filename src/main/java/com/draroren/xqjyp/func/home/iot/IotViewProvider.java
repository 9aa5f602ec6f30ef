/*
 * Renders one monitoring point of a DeviceBean as a list row showing its title, temperature, PM2.5
 * and humidity. The Activity passed to the constructor supplies the Resources used for the rating
 * colours. Binding sets the raw strings, then parses humidity and PM2.5 as integers and maps each
 * to a rating label and colour: humidity in five bands and PM2.5 in six.
 */
package com.draroren.xqjyp.func.home.iot;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.DeviceBean;

import me.drakeet.multitype.ItemViewBinder;

public class IotViewProvider extends ItemViewBinder<DeviceBean.PointBean, IotViewProvider.ViewHolder> {
    private Activity activity;
    private Resources resources;

    public IotViewProvider(Activity activity) {
        this.activity = activity;
        // Resources are fetched once here and reused for every colour lookup while rows are bound.
        resources = this.activity.getResources();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        return createViewHolder(inflater, root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeviceBean.PointBean item) {
        bindData(holder, item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View rootView = inflater.inflate(R.layout.item_iot, root, false);
        return new ViewHolder(rootView);
    }

    protected void bindData(@NonNull ViewHolder holder, @NonNull DeviceBean.PointBean data) {
        holder.mTvPointTitle.setText(data.getTitle());
        holder.mTvTemperature.setText(data.getTemperature());
        holder.mTvPm25.setText(data.getPm25());
        holder.mTvHumidity.setText(data.getHumidity());

        // Both readings must be whole-number strings, or Integer.valueOf throws
        // NumberFormatException, for example on "45.5" or "". Humidity bands are under 20, 20 to
        // 40, 41 to 70, 71 to 80 and over 80. They cover every integer, so each row gets a label
        // and colour that overwrites a recycled row's; for example, 55 lands in the third band.
        int humidity = Integer.valueOf(data.getHumidity());
        // PM2.5 bands are up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300 and above 300,
        // covering every integer, with negative values in the first band. For example, 120 gives
        // the third label with color_pm_level_three.
        int pm25 = Integer.valueOf(data.getPm25());

        //湿度等级评价
        if (humidity < 20) {
            holder.mTvHumidityComment.setText("干燥");
            holder.mTvHumidityComment.setTextColor(resources.getColor(R.color.color_humidity_level_one));
        } else if (humidity >= 20 && humidity <= 40) {
            holder.mTvHumidityComment.setText("偏干");
            holder.mTvHumidityComment.setTextColor(resources.getColor(R.color.color_humidity_level_two));
        } else if (humidity > 40 && humidity <= 70) {
            holder.mTvHumidityComment.setText("舒适");
            holder.mTvHumidityComment.setTextColor(resources.getColor(R.color.color_humidity_level_three));
        } else if (humidity > 70 && humidity <= 80) {
            holder.mTvHumidityComment.setText("偏湿");
            holder.mTvHumidityComment.setTextColor(resources.getColor(R.color.color_humidity_level_four));
        } else if (humidity > 80) {
            holder.mTvHumidityComment.setText("潮湿");
            holder.mTvHumidityComment.setTextColor(resources.getColor(R.color.color_humidity_level_five));
        }

        //pm25等级评价
        if (pm25 <= 50) {
            holder.mTvPm25Comment.setText("优");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_one));
        } else if (pm25 > 50 && pm25 <= 100) {
            holder.mTvPm25Comment.setText("良");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_two));
        } else if (pm25 > 100 && pm25 <= 150) {
            holder.mTvPm25Comment.setText("轻度");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_three));
        } else if (pm25 > 150 && pm25 <= 200) {
            holder.mTvPm25Comment.setText("中度");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_four));
        } else if (pm25 > 200 && pm25 <= 300) {
            holder.mTvPm25Comment.setText("重度");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_five));
        } else if (pm25 > 300) {
            holder.mTvPm25Comment.setText("严重");
            holder.mTvPm25Comment.setTextColor(resources.getColor(R.color.color_pm_level_six));
        }
    }

    /**
     * Views are bound by ButterKnife in the constructor, so bindData can use them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_point_title)
        TextView mTvPointTitle;
        @BindView(R.id.tv_pm25_comment)
        TextView mTvPm25Comment;
        @BindView(R.id.tv_pm25)
        TextView mTvPm25;
        @BindView(R.id.tv_humidity_comment)
        TextView mTvHumidityComment;
        @BindView(R.id.tv_humidity)
        TextView mTvHumidity;
        @BindView(R.id.tv_temperature)
        TextView mTvTemperature;

        ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
