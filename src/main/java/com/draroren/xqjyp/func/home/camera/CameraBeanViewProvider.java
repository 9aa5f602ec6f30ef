/*
 * Draws one camera row in CameraActivity's list and opens live playback when the row is tapped.
 * The multitype adapter calls onCreateViewHolder to inflate item_camera and bind its views through
 * ViewHolder. It then calls onBindViewHolder, which casts the untyped holder and item and hands
 * them to bindCamera. A tap passes the row's EZCameraInfo to CameraRealPlayActivity under the
 * extra key that activity reads in onCreate.
 */
package com.draroren.xqjyp.func.home.camera;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;

import me.drakeet.multitype.ItemViewBinder;

public class CameraBeanViewProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts hold because this binder is registered only for CameraBean and only creates
        // ViewHolder instances.
        this.bindCamera((ViewHolder) holder, (CameraBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the recycler attaches the row itself.
        View root = inflater.inflate(R.layout.item_camera, parent, false);
        return new ViewHolder(root);
    }

    protected void bindCamera(@NonNull ViewHolder holder, @NonNull final CameraBean cameraBean) {
        final Context context = holder.mLlCameraItem.getContext();
        holder.mTvCameraName.setText(cameraBean.name);
        // The listener is set on every bind, replacing the one left from the row's previous item.
        holder.mLlCameraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CameraRealPlayActivity.class);
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraBean.cameraInfo);
                context.startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_camera_name)
        TextView mTvCameraName;
        @BindView(R.id.ll_camera_item)
        LinearLayout mLlCameraItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
