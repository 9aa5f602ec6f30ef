/*
 * Feeds picture URLs into a grid-style AdapterView, reusing each cell through a holder stored in
 * the view's tag. Every cell loads its picture through Picasso, resized to 200 by 200,
 * center-cropped and decoded as RGB_565. picsNum is a total picture count given by the caller and
 * feeds the "N张" count label on the ninth cell.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentPicAdapter extends BaseAdapter {

    private Context context;
    private List<String> pics;
    /**
     * Total count written into the label; a value of -1 or 9 keeps the ninth cell's label from
     * being made visible.
     */
    private int picsNum;
    private LayoutInflater inflater;

    public CommentPicAdapter(Context context, List<String> pics, int picsNum) {
        this.context = context;
        this.pics = pics;
        this.picsNum = picsNum;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentPicViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_pic_item, parent, false);
            holder = new CommentPicViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_last);
            convertView.setTag(holder);
        } else {
            holder = (CommentPicViewHolder) convertView.getTag();
        }
        // Example: with picsNum 12, position 8 turns the label visible and it reads "12张"; with
        // picsNum 9 or -1 the label keeps the visibility it already had.
        if (position == 8) { // 第九张图的时候显示多余的图数量
            if (picsNum != -1 && picsNum != 9) {
                holder.countText.setVisibility(View.VISIBLE);
            }
        }
        // The text is written on every cell, but only the ninth cell's label is made visible here.
        holder.countText.setText(picsNum + "张");
        String picUrl = pics.get(position);
        // RGB_565 uses two bytes per pixel instead of four, so each 200 by 200 thumbnail takes
        // about 80000 bytes of bitmap memory.
        Picasso.with(context).load(picUrl)
                .resize(200, 200)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(holder.picView);
        return convertView;
    }

    private class CommentPicViewHolder {
        ImageView picView;
        TextView countText;
    }
}
