/*
 * Shows a list of months in which each row holds a grid: the outer adapter sorts the month keys of
 * pathsByDate, and the inner MonthAdapter binds one month's paths. Both use the shared
 * selectedPaths to set each toggle. A toggle tap is reported to the ChildCheckListener with the
 * picture's grid position, its month row, its path and its new state, and the adapter itself never
 * changes selectedPaths.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.util.ImageLoader;
import com.draroren.xqjyp.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's pictures, one row per month ("yyyy-MM", newest first), each a grid of thumbnails with a toggle
 * that is checked while the picture is in the selected list.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Keyed by month string, and each value holds that month's picture paths in the order the grid
     * shows them.
     */
    private final HashMap<String, ArrayList<String>> pathsByDate;
    /**
     * Stored by reference, so whatever the caller adds or removes is reflected at the next bind.
     */
    private final ArrayList<String> selectedPaths;
    /**
     * Sorted copy of the map's keys, whose indexes are the row positions.
     */
    private final List<String> months = new ArrayList<>();
    private ChildCheckListener childCheckListener;

    public AlbumAdapter(Context context, HashMap<String, ArrayList<String>> pathsByDate, ArrayList<String> selectedPaths) {
        this.context = context;
        this.pathsByDate = pathsByDate;
        this.selectedPaths = selectedPaths;
        sortMonths();
    }

    public void setChildCheckListener(ChildCheckListener childCheckListener) {
        this.childCheckListener = childCheckListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-sorting first keeps months in step with the map when months were added or removed.
        sortMonths();
        super.notifyDataSetChanged();
    }

    private void sortMonths() {
        months.clear();
        months.addAll(pathsByDate.keySet());
        // Fixed-width "yyyy-MM" keys sort lexically in time order, so the reversed order puts the
        // newest month at position 0.
        Collections.sort(months, Collections.reverseOrder());
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        return pathsByDate.get(months.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_month_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_album_month)).setText(months.get(position));
        ((NoScrollGridView) convertView.findViewById(R.id.gv_album))
                .setAdapter(new MonthAdapter(position, pathsByDate.get(months.get(position))));
        return convertView;
    }

    private class MonthAdapter extends BaseAdapter {
        private final int parentPosition;
        private final List<String> paths;

        MonthAdapter(int parentPosition, List<String> paths) {
            this.parentPosition = parentPosition;
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.album_pic_item, parent, false);
            }
            final String path = paths.get(position);
            try {
                ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.iv_album_pic),
                        path, R.drawable.camera_default, 100, 100);
            } catch (IOException e) {
                // an unreadable file keeps the placeholder
            }
            final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.tb_album_choose);
            // A click listener is used instead of a checked-change listener, so setting the state
            // here on bind fires no callback.
            toggle.setChecked(selectedPaths.contains(path));
            toggle.setOnClickListener(v -> {
                if (childCheckListener != null) {
                    // By the time onClick runs the toggle has already flipped, so isChecked gives
                    // the state the user asked for.
                    childCheckListener.onChildChecked(toggle, position, parentPosition, path, toggle.isChecked());
                }
            });
            return convertView;
        }
    }

    public interface ChildCheckListener {
        void onChildChecked(ToggleButton toggleButton, int childPosition, int parentPosition, String path, boolean isChecked);
    }
}
