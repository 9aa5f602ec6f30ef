/*
 * Shows a grid of local image paths in a RecyclerView, each decoded by Picasso into a square a
 * quarter of the screen width wide. The constructor measures the display once and stores that size
 * in itemSize, which every later bind uses. A path equal to "camera_default" stands for a camera
 * tile and loads a drawable instead of a file, and a missing file shows an error image. Cell taps
 * are passed with the cell position to the listener set through setOnItemClickListener.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draroren.xqjyp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GrowthPicAdapter extends RecyclerView.Adapter<GrowthPicAdapter.GrowthPicViewHolder> {

    private Context context;

    private ArrayList<String> paths;

    /**
     * Side of each thumbnail in pixels, fixed at construction; a rotation or display change
     * afterwards does not update it.
     */
    private final int itemSize;

    public GrowthPicAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        // Display.getSize exists from API 13; older versions fall back to getWidth, and both give
        // the width in pixels.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        // Integer division: a 1080-pixel-wide screen gives 270, and a 1083-pixel one also gives
        // 270.
        itemSize = width / 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list reference only; the grid redraws after a notify call on this adapter.
     */
    public void setData(ArrayList<String> newData) {
        this.paths = newData;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public GrowthPicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(GrowthPicViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(GrowthPicViewHolder holder, int position) {
        String path = paths.get(position);
        // Clears the recycled image first so the previous path's picture does not show while the
        // new one loads.
        holder.photoView.setImageDrawable(null);
        // The literal "camera_default" is a marker in the path list, not a file path.
        if (path.equals("camera_default")) {
            Picasso.with(context).load(R.drawable.camera_default)
                    .placeholder(R.drawable.mis_default_error)
                    .resize(itemSize, itemSize)
                    .centerCrop()
                    .into(holder.photoView);
        } else {
            File file = new File(path);
            // A missing file gets the error drawable set directly, with no Picasso request started
            // for it.
            if (file.exists()) {
                Picasso.with(context).load(file)
                        .placeholder(R.drawable.mis_default_error)
                        .resize(itemSize, itemSize)
                        .centerCrop()
                        .into(holder.photoView);
            } else {
                holder.photoView.setImageResource(R.drawable.mis_default_error);
            }
        }
    }

    public GrowthPicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.growth_pic_item, parent, false);
        return new GrowthPicViewHolder(view);
    }

    /**
     * Must be set before any cell is tapped, because GrowthPicViewHolder.onClick calls it without
     * a null check.
     */
    private GrowthPicItemClickListener listener;

    public void setOnItemClickListener(GrowthPicItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public interface GrowthPicItemClickListener {
        void onItemClick(View view, int position);
    }

    class GrowthPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;

        public GrowthPicViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_pic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getPosition());
        }
    }
}
