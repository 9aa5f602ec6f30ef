/*
 * Fills a grid-style AdapterView with DialogBean entries, each shown as an icon and a label taken
 * from resource ids. getView inflates dialog_growth_gv_item only when there is no recycled view
 * and keeps the found child views in a holder stored as the view's tag; later calls reuse that
 * holder.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.DialogBean;
import com.draroren.xqjyp.util.ViewScaler;

import java.util.List;

public class DialogGridAdapter extends BaseAdapter {

    private List<DialogBean> dialogs;
    private Context context;

    public DialogGridAdapter(Context context, List<DialogBean> dataList) {
        this.context = context;
        this.dialogs = dataList;
    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DialogGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_growth_gv_item, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DialogGridViewHolder) convertView.getTag();
        }
        DialogBean dialogBean = dialogs.get(position);
        // imageResId and textResId are resource ids, so both views load straight from app
        // resources with no network or file access.
        viewHolder.iconView.setImageResource(dialogBean.imageResId);
        // Runs on every bind, including recycled views, so each icon receives the 0.08 factors
        // whichever cell it came from.
        ViewScaler.scaleView(context, viewHolder.iconView, 0.08f, 0.08f);
        // setText with an int looks up a string resource, so textResId must be a valid string id
        // rather than text to display.
        viewHolder.contentText.setText(dialogBean.textResId);
        return convertView;
    }

    private class DialogGridViewHolder {
        public ImageView iconView;
        public TextView contentText;
    }
}
