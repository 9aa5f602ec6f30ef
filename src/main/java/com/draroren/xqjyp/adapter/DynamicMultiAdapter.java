package com.draroren.xqjyp.adapter;

import android.content.Context;

import com.draroren.xqjyp.entity.CircleItem;

import java.util.ArrayList;

/**
 * The feed adapter as the note detail screen uses it: one note with its full comment list.
 */
public class DynamicMultiAdapter extends GrowthMultiAdapter {

    public DynamicMultiAdapter(Context context, ArrayList<CircleItem> items) {
        super(context, items);
    }
}
