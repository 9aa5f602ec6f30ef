/*
 * Binds a list of AttendData attendance records to RecyclerView rows, one row per record, showing
 * card number, time and temperature plus a photo button. onCreateViewHolder and onBindViewHolder
 * only delegate to createHolder and bindItem, so all row setup lives in those two methods. The
 * list is held by reference and can be swapped through setData, and a null list shows zero rows.
 * Tapping the photo button either opens AttendPhotoDetailActivity with the photo URL or shows a
 * toast when the record has no photo.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.AttendPhotoDetailActivity;
import com.draroren.xqjyp.entity.AttendData;
import com.draroren.xqjyp.util.DateUtils;

import java.util.List;

public class AttendRecordAdapter extends RecyclerView.Adapter<AttendRecordAdapter.AttendViewHolder> {

    private Context context;

    private List<AttendData> attendList;

    public AttendRecordAdapter(Context context, List<AttendData> datas) {
        this.context = context;
        this.attendList = datas;
    }

    /**
     * Only replaces the list reference; the RecyclerView redraws only after a notify method is
     * called on this adapter.
     */
    public void setData(List<AttendData> datas) {
        attendList = datas;
    }

    @Override
    public int getItemCount() {
        return attendList == null ? 0 : attendList.size();
    }

    @Override
    public AttendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AttendViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(AttendViewHolder holder, int position) {
        final AttendData bean = attendList.get(position);
        // A card number of "0" shows a fixed teacher sign-in label instead of the number.
        if (bean.getCard_number().equals("0")) {
            holder.cardText.setText("教师签到");
        } else {
            holder.cardText.setText(bean.getCard_number());
        }
        // getAddtime is read as seconds and multiplied by 1000L, so the product is computed as a
        // long in milliseconds before formatting; for example 90 becomes 90000.
        holder.timeText.setText(DateUtils.format(bean.getAddtime() * 1000L, "MM-dd HH:mm"));
        // An empty temperature shows "-" so the cell is never left blank.
        if (bean.getTemperature().equals("")) {
            holder.tempText.setText("-");
        } else {
            holder.tempText.setText(bean.getTemperature());
        }
        // The button is visible on every row, with or without a photo; only its click action
        // differs between the two branches below.
        holder.photoButton.setVisibility(View.VISIBLE);
        // Both branches install a new listener, so a recycled holder never keeps the previous
        // record's click action.
        if (TextUtils.isEmpty(bean.getPhoto())) {
            holder.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "暂无照片！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo URL travels to the detail activity under the "picUrl" extra key.
                    context.startActivity(new Intent(context, AttendPhotoDetailActivity.class)
                            .putExtra("picUrl", bean.getPhoto()));
                }
            });
        }
    }

    public AttendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attend_detail_rv_item, parent, false);
        return new AttendViewHolder(view);
    }

    class AttendViewHolder extends RecyclerView.ViewHolder {

        TextView cardText, timeText, tempText;

        Button photoButton;

        public AttendViewHolder(View itemView) {
            super(itemView);
            cardText = (TextView) itemView.findViewById(R.id.tv_attend_card);
            timeText = (TextView) itemView.findViewById(R.id.tv_attend_time);
            tempText = (TextView) itemView.findViewById(R.id.tv_attend_temp);
            photoButton = (Button) itemView.findViewById(R.id.btn_attend_photo);
        }
    }
}
