/*
 * Draws each HealthBean.Health in the list as a row with a name and a date, and opens the detail
 * screen for that record when its check area is tapped. The Activity given to the constructor is
 * used both to start the detail activity and as the toast context. Records with no content show a
 * toast instead of opening.
 */
package com.draroren.xqjyp.func.home.physical;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.HealthBean;
import com.draroren.xqjyp.util.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class PhysicalExaminationViewProvider extends ItemViewBinder<HealthBean.Health, PhysicalExaminationViewProvider.ViewHolder> {

    private Activity activity;

    public PhysicalExaminationViewProvider(Activity activity){
        this.activity = activity;
    }

    @NonNull
    @Override
    protected PhysicalExaminationViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false lets the RecyclerView attach the row itself, while parent still supplies
        // the layout params.
        View root = inflater.inflate(R.layout.item_health_bean, parent, false);
        return new PhysicalExaminationViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HealthBean.Health health) {
        holder.mTvHealthName.setText(health.getHealth_name());
        // addtime is in seconds
        holder.mTvHealthTime.setText(DateUtils.formatDate(Long.valueOf(health.getAddtime())*1000,"yyyy-MM-dd"));

        // A new listener is set on every bind, so a recycled row opens the record it now shows,
        // not an earlier one.
        holder.mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on content, but the detail screen is passed only the id and loads
                // the record again.
                if (!TextUtils.isEmpty(health.getContent())){
                    activity.startActivity(new Intent(activity, PhysicalExaminationDetailActivity.class).putExtra("health_id", health.getId()));
                }else {
                    Toast.makeText(activity, "尚未录入数据!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_health_name)
        TextView mTvHealthName;
        @BindView(R.id.tv_health_time)
        TextView mTvHealthTime;
        @BindView(R.id.ll_btn_check)
        LinearLayout mBtnCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
