/*
 * Builds its rows in code, with no layout file. Each row is a LinearLayout, horizontal by default,
 * holding three equal-width, centred TextViews. Binding copies a Sign's date, sign-on and sign-off
 * texts into them by position. createHolder and bindItem do the actual work, and the RecyclerView
 * overrides only delegate to them.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyp.entity.Sign;

import java.util.List;

/**
 * Monthly attendance statistics: one row per Sign with its date, sign-in and sign-off texts.
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignViewHolder> {

    private Context context;

    /**
     * The caller's list is used directly on every bind and count, not copied.
     */
    private List<Sign> signs;

    public SignAdapter(Context context, List<Sign> signs) {
        this.context = context;
        this.signs = signs;
    }

    @Override
    public int getItemCount() {
        return signs.size();
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Public so rows can be bound outside onBindViewHolder. It only sets the three texts, reading
     * the Sign at that position.
     */
    public void bindItem(SignViewHolder holder, int position) {
        Sign sign = signs.get(position);
        holder.dateText.setText(sign.getDate());
        holder.signOnText.setText(sign.getSignOn());
        holder.signOffText.setText(sign.getSignOff());
    }

    /**
     * viewType is ignored because every row has the same three-column shape.
     */
    public SignViewHolder createHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // RecyclerView.LayoutParams is used because the row's parent is the RecyclerView. The row
        // fills the width, and its height follows the text.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12 dp to pixels and rounds; for example, density 2.0 gives 24 px of padding on
        // each side.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new SignViewHolder(row);
    }

    class SignViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, signOnText, signOffText;

        public SignViewHolder(LinearLayout row) {
            super(row);
            dateText = addColumn(row);
            signOnText = addColumn(row);
            signOffText = addColumn(row);
        }

        private TextView addColumn(LinearLayout row) {
            TextView column = new TextView(row.getContext());
            column.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives each of the three columns one third of the row width
            // left after padding.
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return column;
        }
    }
}
