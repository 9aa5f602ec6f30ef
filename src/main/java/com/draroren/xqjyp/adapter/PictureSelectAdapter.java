/*
 * Shows PictureBean images in a grid-style AdapterView and, in edit mode, lets the user tick
 * pictures through a checkbox on each cell. Each picture's isDelete flag holds its ticked state,
 * and selectedPictures collects ticked beans as they are toggled; getSelectedPictures returns that
 * same list to the caller. Cells are reused through a holder kept in the view tag, and every
 * getView rebinds the image, checkbox visibility, checked state and click handler.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.util.ViewScaler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends BaseAdapter {

    private Context context;
    private List<PictureBean> pictures;
    /**
     * Filled only by checkbox clicks; pictures whose isDelete flag was already true when passed in
     * join it only after being toggled.
     */
    private List<PictureBean> selectedPictures;
    private LayoutInflater inflater;
    private boolean editMode;

    public List<PictureBean> getSelectedPictures() {
        return selectedPictures;
    }

    /**
     * Takes effect on the next getView for each cell; cells already drawn keep their checkbox
     * visibility until the list redraws.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
    }

    public PictureSelectAdapter(Context context, List<PictureBean> pictures, boolean isEdit) {
        this.context = context;
        this.pictures = pictures;
        this.editMode = isEdit;
        selectedPictures = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.growth_pic_item, parent, false);
            holder = new PictureViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        final PictureBean pic = pictures.get(position);
        String picUrl = pic.getIsrc();
        Picasso.with(context).load(picUrl).into(holder.picView);

        ViewScaler.scaleView(context, holder.picView, 0.32f, 0.32f);

        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Checked state comes from the bean, not from the recycled view, so a reused cell never
        // shows the previous picture's tick.
        holder.checkBox.setChecked(pic.isDelete());

        // holder is assigned in two branches, so the anonymous listener needs this final copy to
        // capture it.
        final PictureViewHolder finalHolder = holder;
        // Replaced on every getView so the click always toggles the bean now shown in this cell.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, then mirrors it on the checkbox and in selectedPictures; an
                // unticked picture becomes ticked and is appended, and a second click removes it
                // again.
                pic.setDelete(!pic.isDelete());
                finalHolder.checkBox.setChecked(pic.isDelete());
                if (pic.isDelete()) {
                    selectedPictures.add(pic);
                } else {
                    if (selectedPictures.contains(pic)) selectedPictures.remove(pic);
                }
            }
        });
        return convertView;
    }

    private class PictureViewHolder {
        ImageView picView;
        CheckBox checkBox;
    }
}
