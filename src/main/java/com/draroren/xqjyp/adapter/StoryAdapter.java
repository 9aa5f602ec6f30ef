package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ParentSchoolBean;

import java.util.List;

/**
 * The stories of one category (cover, title, read count) for the two-column grid of the latest
 * stories: the parent-school rows with "次阅读" in a grid cell (the title under the cover); a tap goes
 * to the item click listener.
 */
public class StoryAdapter extends SchoolListAdapter {

    public StoryAdapter(Context context, List<ParentSchoolBean> stories) {
        super(context, stories, "次阅读");
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story_grid_item, parent, false));
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
