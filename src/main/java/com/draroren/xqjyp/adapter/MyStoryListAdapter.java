/*
 * Plays recordings in one MediaPlayer that the adapter owns; playingPosition is the row whose
 * recording that player holds, or -1 when there is none. A row tap calls play. On the same row it
 * pauses or resumes. On another row it releases the old player, prepares a new one asynchronously,
 * and rebinds both rows so only the playing title is highlighted. pause and release are public so
 * the hosting screen can stop playback from outside.
 */
package com.draroren.xqjyp.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.MyStoryListBean;
import com.draroren.xqjyp.util.DateUtils;

import java.io.IOException;
import java.util.List;

/**
 * The stories the parent has recorded (title and date). A tap plays the recording; tapping the
 * playing row again pauses or resumes it, tapping another row switches to that one.
 */
public class MyStoryListAdapter extends RecyclerView.Adapter<MyStoryListAdapter.MyStoryViewHolder> {

    private List<MyStoryListBean.MyStoryBean> stories;
    private Context context;
    private MediaPlayer player;
    /**
     * -1 means no row is playing; release resets it to -1, and onBindViewHolder reads it to choose
     * the title color.
     */
    private int playingPosition = -1;

    public MyStoryListAdapter(List<MyStoryListBean.MyStoryBean> stories, Context context, RecyclerView recyclerView, Activity activity) {
        this.stories = stories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public MyStoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyStoryViewHolder(LayoutInflater.from(context).inflate(R.layout.rate_record_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyStoryViewHolder holder, int position) {
        MyStoryListBean.MyStoryBean story = stories.get(position);
        holder.nameText.setText(story.getTitle());
        // The row at playingPosition gets the tab_bg_old color and every other row gets text_main;
        // recycled rows are recolored on each bind.
        holder.nameText.setTextColor(context.getResources().getColor(position == playingPosition ? R.color.tab_bg_old : R.color.text_main));
        // formatTimestamp turns the story's add time into a day-only date string.
        holder.timeText.setText(DateUtils.formatTimestamp(story.getAddtime(), "yyyy-MM-dd"));
    }

    private void play(int position) {
        // The same row with a live player toggles between pause and start. After release,
        // playingPosition is -1, so any tap takes the new-player path below.
        if (position == playingPosition && player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            return;
        }
        // Saved before release resets playingPosition, so the old row can be redrawn without the
        // highlight.
        int previous = playingPosition;
        release();
        player = new MediaPlayer();
        try {
            // The data source is a fixed server prefix followed by the story's relative path.
            player.setDataSource("http://server.example" + stories.get(position).getVideo_path());
        } catch (IOException | IllegalArgumentException e) {
            release();
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback starts only once asynchronous preparation finishes.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // prepareAsync loads the stream without blocking the main thread.
        player.prepareAsync();
        // Set only after setDataSource succeeded, so a row that failed never becomes the playing
        // row.
        playingPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    /**
     * Pauses without releasing, so the player and playingPosition stay and a later tap on the same
     * row resumes.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Frees the player and clears the playing row. A second call only resets playingPosition
     * again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
    }

    class MyStoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView timeText;

        MyStoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_story_name);
            timeText = (TextView) view.findViewById(R.id.tv_story_time);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so play acts on the row's current index.
            play(getAdapterPosition());
        }
    }
}
