package com.draroren.xqjyp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list manager for lists inside scrolling parents. The support library's managers
 * already auto-measure, so with wrap_content the RecyclerView takes the height of all its items.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
