/*
 * Binds a list of ParentSchoolBean rows to a RecyclerView. onCreateViewHolder inflates a row from
 * school_list_item, and onBindViewHolder fills in the title, the count with its suffix word, and
 * the cover. Each holder sends taps back through the single listener stored on the adapter. The
 * suffix is fixed when the adapter is built, so a subclass reuses all of this binding with its own
 * word.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ParentSchoolBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the videos of a parent-school category with cover, title and play count, and forwards
 * taps to the item click listener.
 */
public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.SchoolViewHolder> {

    private Context context;
    /**
     * The caller's list is stored by reference, not copied, so edits to it reach the screen only
     * after the adapter is notified of them.
     */
    private List<ParentSchoolBean> videos;
    /**
     * Null until setOnItemClickListener is called; taps made before then are ignored.
     */
    private OnItemClickListener listener;
    /**
     * Appended straight after the count with no space, so clicks 12 shows as "12" followed by this
     * word.
     */
    private final String countSuffix;

    /**
     * The public constructor always uses the play-count word; other words need the protected
     * constructor.
     */
    public SchoolListAdapter(Context context, List<ParentSchoolBean> videos) {
        this(context, videos, "次播放");
    }

    /** Same rows for other lists (e.g. stories), with their own word after the count. */
    protected SchoolListAdapter(Context context, List<ParentSchoolBean> videos, String countSuffix) {
        this.context = context;
        this.videos = videos;
        this.countSuffix = countSuffix;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false keeps the layout's own params but leaves
        // attaching to RecyclerView.
        return new SchoolViewHolder(LayoutInflater.from(context).inflate(R.layout.school_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, int position) {
        ParentSchoolBean video = videos.get(position);
        holder.titleText.setText(video.videoTitle);
        holder.clicksText.setText(video.clicks + countSuffix);
        // A null or empty URL shows the error image at once without starting a Picasso request.
        // Otherwise Picasso shows the placeholder while loading and the same error image if the
        // load fails.
        if (TextUtils.isEmpty(video.videoPicUrl)) {
            holder.picView.setImageResource(R.drawable.mis_default_error);
        } else {
            Picasso.with(context)
                    .load(video.videoPicUrl)
                    .placeholder(R.drawable.loading_animated_rotate_drawable)
                    .error(R.drawable.mis_default_error)
                    .into(holder.picView);
        }
    }

    class SchoolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView;
        TextView titleText;
        TextView clicksText;

        SchoolViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_video_pic);
            titleText = (TextView) view.findViewById(R.id.tv_video_title);
            clicksText = (TextView) view.findViewById(R.id.tv_video_clicks);
            // The whole row view takes the click, not only the cover.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is read at tap time, so it follows inserts and removals. It
                // can be RecyclerView.NO_POSITION (-1) while a removal is pending, and that value
                // is passed on as is.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
