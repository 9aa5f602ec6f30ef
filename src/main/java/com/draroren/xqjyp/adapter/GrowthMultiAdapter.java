/*
 * Binds each CircleItem into a growth_multi_item row: author, formatted date, caption, avatar, a
 * picture grid, a like toggle, the names of likers and one line per carried comment. Most user
 * actions leave the adapter through four optional listener interfaces: delete, like, comment and
 * picture tap. A comment can be new text typed in a dialog or a tap on an existing comment. There
 * are two exceptions: a video item's grid opens an external player, and the all-comments link
 * starts DynamicDetailActivity with the item. Listeners are read when a tap happens, so they may
 * be set after rows are bound.
 */
package com.draroren.xqjyp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.DynamicDetailActivity;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.widget.CircleImageView;
import com.draroren.xqjyp.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed of notes (notices, plans, diet, baby notes): author, text, pictures or a video cover, likes and the
 * latest comments. A note with more comments than it carries links to its detail screen.
 */
public class GrowthMultiAdapter extends RecyclerView.Adapter<GrowthMultiAdapter.NoteViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, CircleItem growth);
    }

    /** isDelete: a tap on a comment (comment set, text null); otherwise a new comment text (comment null). */
    public interface OnCommentListener {
        void onComment(CircleItem growth, int position, String commentStr, boolean isDelete, CircleItem.Comment comment);
    }

    public interface OnLikeListener {
        void onLike(CircleItem growth, boolean isLike, int position);
    }

    public interface OnDeleteListener {
        void onDelete(CircleItem growth, long date, int type);
    }

    /**
     * Prefix that mediaUrl puts in front of relative media paths.
     */
    private static final String MEDIA_HOST = "http://files.example";

    private Context context;
    private List<CircleItem> items;
    private OnItemClickListener itemClickListener;
    private OnCommentListener commentListener;
    private OnLikeListener likeListener;
    private OnDeleteListener deleteListener;

    public GrowthMultiAdapter(Context context, ArrayList<CircleItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.commentListener = listener;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.likeListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(LayoutInflater.from(context).inflate(R.layout.growth_multi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, int position) {
        final CircleItem growth = items.get(position);
        holder.name.setText(growth.getUserName());
        // The numeric add time is turned into a string for DateFormatUtils. The same value goes to
        // onDelete as its date argument.
        holder.date.setText(DateFormatUtils.formatDate(String.valueOf(growth.getAddTime())));
        holder.caption.setText(growth.getCaption());
        // An empty avatar string becomes null, because Picasso rejects an empty path but treats
        // null as no image and shows the placeholder.
        Picasso.with(context).load(TextUtils.isEmpty(growth.getAvatar()) ? null : growth.getAvatar())
                .placeholder(R.drawable.default_avatar).into(holder.avatar);

        bindPictures(holder, growth);

        // The delete button appears only when a delete listener exists and the item's isDelete
        // flag is 1; otherwise it is GONE and cannot be tapped.
        holder.delete.setVisibility(deleteListener != null && growth.getIsDelete() == 1 ? View.VISIBLE : View.GONE);
        // Passes the item together with its add time and its type id.
        holder.delete.setOnClickListener(v -> deleteListener.onDelete(growth, growth.getAddTime(), growth.getTypeId()));

        // The checked state comes from is_likes == 1. A ToggleButton flips itself before its click
        // listener runs, so isChecked() in the handler is the new state, reported as isLike.
        holder.like.setChecked(growth.getIs_likes() == 1);
        holder.like.setOnClickListener(v -> {
            if (likeListener != null) {
                // The position is taken with getAdapterPosition at tap time, not captured at bind,
                // so it stays correct after rows above are inserted or removed.
                likeListener.onLike(growth, holder.like.isChecked(), holder.getAdapterPosition());
            }
        });
        // The comment dialog receives the row position as it is at the moment the comment button
        // is tapped.
        holder.comment.setOnClickListener(v -> askComment(growth, holder.getAdapterPosition()));

        // Names are collected only when hasLikes is set and the list is non-null. Likes from "A"
        // and "B" give "♥ A，B", joined with a full-width comma; no names hides the row.
        List<String> likeNames = new ArrayList<>();
        if (growth.isHasLikes() && growth.getLikes_list() != null) {
            for (CircleItem.Like like : growth.getLikes_list()) {
                likeNames.add(like.getUsername());
            }
        }
        holder.likes.setVisibility(likeNames.isEmpty() ? View.GONE : View.VISIBLE);
        holder.likes.setText("♥ " + TextUtils.join("，", likeNames));

        // Holders are recycled, so comment lines left from the item previously bound here must be
        // removed before this item's lines are added.
        holder.comments.removeAllViews();
        // A cleared hasComments flag or a null list falls back to an empty list, so the loop adds
        // nothing and the count check below compares against 0.
        List<CircleItem.Comment> comments = growth.isHasComments() && growth.getComment_list() != null
                ? growth.getComment_list() : new ArrayList<CircleItem.Comment>();
        for (final CircleItem.Comment comment : comments) {
            TextView line = new TextView(context);
            line.setPadding(0, 6, 0, 6);
            line.setText(comment.getUsername() + "：" + comment.getContent());
            line.setOnClickListener(v -> {
                if (commentListener != null) {
                    // A tap on an existing comment is reported with null text, isDelete true and
                    // the tapped Comment.
                    commentListener.onComment(growth, holder.getAdapterPosition(), null, true, comment);
                }
            });
            holder.comments.addView(line);
        }
        // Feeds carry only the latest few comments; the detail screen loads them all.
        boolean moreComments = growth.getComment_nums() > comments.size();
        // Example: comment_nums 12 with 3 comments carried shows the link with the total 12; 3 of
        // 3 hides it.
        holder.allComments.setVisibility(moreComments ? View.VISIBLE : View.GONE);
        holder.allComments.setText("查看全部" + growth.getComment_nums() + "条评论");
        holder.allComments.setOnClickListener(v -> {
            Intent intent = new Intent(context, DynamicDetailActivity.class);
            // The whole CircleItem travels as an intent extra, so it has to be Serializable or
            // Parcelable.
            intent.putExtra("growth", growth);
            context.startActivity(intent);
        });
    }

    /**
     * Collects the srcs of the item's pictures. A video item with no pictures but a cover path
     * gets that cover, passed through mediaUrl, as its single grid image; the picture srcs
     * themselves are used as given.
     */
    private void bindPictures(NoteViewHolder holder, final CircleItem growth) {
        List<String> pics = new ArrayList<>();
        if (growth.getChildpic() != null) {
            for (PictureBean pic : growth.getChildpic()) {
                pics.add(pic.getIsrc());
            }
        }
        final boolean video = !TextUtils.isEmpty(growth.getVideoPath());
        if (pics.isEmpty() && video && !TextUtils.isEmpty(growth.getPicPath())) {
            pics.add(mediaUrl(growth.getPicPath()));
        }
        holder.pictures.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
        // Up to 4 images use 2 columns and more use 3. At most 9 are handed to CommentPicAdapter
        // along with the full count. For example, 12 pictures give 3 columns, the first 9 images
        // and a count of 12.
        holder.pictures.setNumColumns(pics.size() <= 4 ? 2 : 3);
        holder.pictures.setAdapter(new CommentPicAdapter(context, pics.size() > 9 ? pics.subList(0, 9) : pics,
                pics.size()));
        holder.pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (video) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mediaUrl(growth.getVideoPath())), "video/*");
                    context.startActivity(intent);
                } else if (itemClickListener != null) {
                    // The grid's position is a picture index, not the row, so the row is found
                    // with indexOf, which compares by equals and gives -1 if the item is no longer
                    // in the list.
                    itemClickListener.onItemClick(items.indexOf(growth), growth);
                }
            }
        });
    }

    /**
     * Paths starting with "http" are returned as they are; any other path, such as "/v/1.mp4",
     * gets the host prefix. Callers check for an empty path first, and a null path is not handled
     * here.
     */
    private static String mediaUrl(String path) {
        return path.startsWith("http") ? path : MEDIA_HOST + path;
    }

    /**
     * Shows a dialog with one text field. The position is the one captured when the comment button
     * was tapped, before the dialog opened.
     */
    private void askComment(final CircleItem growth, final int position) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("评论")
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input that is empty or only whitespace is dropped. Nothing is sent
                        // without a comment listener, and the dialog closes either way.
                        String text = input.getText().toString().trim();
                        if (!text.isEmpty() && commentListener != null) {
                            commentListener.onComment(growth, position, text, false, null);
                        }
                    }
                })
                .show();
    }

    /**
     * Looks up each child view once per inflated row, so binding never searches the view tree
     * again.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView date;
        TextView caption;
        NoScrollGridView pictures;
        TextView delete;
        ToggleButton like;
        TextView comment;
        TextView likes;
        LinearLayout comments;
        TextView allComments;

        public NoteViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.parents_avatar);
            name = (TextView) view.findViewById(R.id.parents_name);
            date = (TextView) view.findViewById(R.id.notice_date);
            caption = (TextView) view.findViewById(R.id.notice_lastmsg);
            pictures = (NoScrollGridView) view.findViewById(R.id.gv_pic);
            delete = (TextView) view.findViewById(R.id.tv_delete);
            like = (ToggleButton) view.findViewById(R.id.iv_favourite);
            comment = (TextView) view.findViewById(R.id.tv_comment);
            likes = (TextView) view.findViewById(R.id.tv_likes);
            comments = (LinearLayout) view.findViewById(R.id.ll_comments);
            allComments = (TextView) view.findViewById(R.id.tv_enter);
        }
    }
}
