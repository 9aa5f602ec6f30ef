package com.draroren.xqjyp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid manager for lists inside scrolling parents. The support library's managers already
 * auto-measure, so with wrap_content the RecyclerView takes the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
