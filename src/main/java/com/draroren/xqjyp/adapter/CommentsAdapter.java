/*
 * Binds a list of comments into a RecyclerView with two row layouts: a text row, and a row that
 * adds a grid of up to nine pictures. getItemViewType picks the layout from whether a comment has
 * any pictures, and onCreateViewHolder inflates it. onBindViewHolder first resets the recycled
 * holder through clearHolder, then fills in the name, HTML detail, avatar and date and builds the
 * grid. Tapping a picture opens ChildPhotoDetail at that index. The delete text reports the
 * comment to the listener set through setOnItemDeleteListener, which must be set before any delete
 * tap.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ChildPhotoDetail;
import com.draroren.xqjyp.entity.Comment;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.widget.CircleImageView;
import com.draroren.xqjyp.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemDeleteListener {
        void onItemDelete(View view, Comment data);
    }

    /**
     * The ordinals are the view-type ints: 0 for text and 1 for images.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT, ITEM_TYPE_IMAGE
    }

    private Context mContext;
    private List<Comment> mComments;
    private OnItemDeleteListener mItemDeleteListener;
    private List<Comment> mDefaultComments = new ArrayList<>();

    public CommentsAdapter(Context context, List<Comment> comments) {
        mContext = context;
        mComments = comments;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to change.
     */
    public void setComments(List<Comment> comments) {
        mComments = comments;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Both holder types are CommentViewHolder, so the cast holds for every row. Dropping an image
     * row's grid adapter makes onBindViewHolder build a fresh one, so a recycled row does not keep
     * the previous comment's pictures.
     */
    protected void clearHolder(RecyclerView.ViewHolder holder) {
        CommentViewHolder cHolder = (CommentViewHolder) holder;

        cHolder.mName.setText(null);
        cHolder.mLastMsg.setText(null);
        cHolder.mAvatar.setImageDrawable(null);
        cHolder.mDate.setText(null);

        if (holder instanceof ImagesViewHolder) {
            ImagesViewHolder imgsHolder = (ImagesViewHolder) holder;
            imgsHolder.mImagesAdapter = null;
            imgsHolder.mGvPic.setAdapter(null);
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        clearHolder(holder);

        final Comment entity = mComments.get(position);

        CommentViewHolder cHolder = (CommentViewHolder) holder;

        cHolder.mName.setText(entity.getTeacherName());
        // The detail is rendered as HTML markup, and the avatar shows default_avatar while
        // loading.
        cHolder.mLastMsg.setText(Html.fromHtml(entity.getDetail()));
        Picasso.with(mContext)
                .load(entity.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .into(cHolder.mAvatar);
        cHolder.mDate.setText(DateFormatUtils.formatDate(entity.getDate()));
        cHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemDeleteListener.onItemDelete(v, entity);
            }
        });

        ArrayList<String> picList = new ArrayList<>();
        // picList holds the URLs for the grid and shownPics the matching beans, kept in the same
        // order so a grid index picks the same picture in both.
        final ArrayList<PictureBean> shownPics = new ArrayList<>();

        // At most 9 pictures are shown
        if (entity.getChildpic() != null) {
            for (PictureBean pic : entity.getChildpic()) {
                // Null pictures and pictures without isrc are skipped and do not count toward the
                // nine; for example, 12 pictures with one null give the first 9 valid ones.
                if (pic != null && pic.getIsrc() != null) {
                    picList.add(pic.getIsrc());
                    shownPics.add(pic);
                }
                if (picList.size() == 9) {
                    break;
                }
            }
        }

        if (holder instanceof ImagesViewHolder) {
            ImagesViewHolder imgsHolder = (ImagesViewHolder) holder;

            // Always null here because clearHolder has just reset it, so each bind creates a new
            // grid adapter.
            if (imgsHolder.mImagesAdapter == null) {
                imgsHolder.mImagesAdapter = new CommentPicAdapter(mContext, picList, -1);
                imgsHolder.mGvPic.setAdapter(imgsHolder.mImagesAdapter);
            }

            // Columns follow the raw picture count, nulls included: 4 or fewer give 2 columns (4
            // gives a 2x2 grid), and 5 or more give 3 columns (12 valid pictures are capped to 9,
            // giving 3x3).
            if (entity.getChildpic().size() <= 4) {
                imgsHolder.mGvPic.setNumColumns(2);
            } else {
                imgsHolder.mGvPic.setNumColumns(3);
            }

            imgsHolder.mGvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ChildPhotoDetail.class);
                    // The pictures shown reach ChildPhotoDetail through a static field rather than
                    // the intent; position is the grid index.
                    ChildPhotoDetail.pictures = shownPics;
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty picture list gives the text row; any picture, even one the bind loop
        // later skips, gives the image row.
        return (mComments.get(position).getChildpic() != null ?
                (mComments.get(position).getChildpic().size() > 0 ?
                        ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()
                        : ITEM_TYPE.ITEM_TYPE_TEXT.ordinal())
                : ITEM_TYPE.ITEM_TYPE_TEXT.ordinal());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) ?
                new ImagesViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.common_imgs_lv_item, parent, false)) :
                new CommentViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.common_text_lv_item, parent, false));
    }

    /**
     * Holds the views shared by both layouts; the constructor shows the delete text and hides the
     * favourite toggle, the comment icon and the divider, so these rows offer only delete.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mLastMsg;
        CircleImageView mAvatar;
        TextView mDate;
        TextView mDeleteView;
        ImageView mCommentIcon;
        ToggleButton mFavouriteToggle;
        View mLine;

        public CommentViewHolder(View convertView) {
            super(convertView);
            mName = (TextView) convertView.findViewById(R.id.parents_name);
            mLastMsg = (TextView) convertView.findViewById(R.id.notice_lastmsg);
            mAvatar = (CircleImageView) convertView.findViewById(R.id.parents_avatar);
            mDate = (TextView) convertView.findViewById(R.id.notice_date);
            mDeleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            mDeleteView.setVisibility(View.VISIBLE);
            mCommentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
            mFavouriteToggle = (ToggleButton) convertView.findViewById(R.id.iv_favourite);
            mLine = itemView.findViewById(R.id.line_comment);
            mLine.setVisibility(View.GONE);
            mFavouriteToggle.setVisibility(View.GONE);
            mCommentIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the picture grid and hides the enter text; mImagesAdapter is the grid's current adapter
     * and is reset on each bind.
     */
    public static class ImagesViewHolder extends CommentViewHolder {
        CommentPicAdapter mImagesAdapter;
        TextView mEnterView;
        NoScrollGridView mGvPic;

        public ImagesViewHolder(View convertView) {
            super(convertView);
            mEnterView = (TextView) convertView.findViewById(R.id.tv_enter);
            mGvPic = (NoScrollGridView) convertView.findViewById(R.id.gv_pic);
            mEnterView.setVisibility(View.GONE);
        }
    }
}
