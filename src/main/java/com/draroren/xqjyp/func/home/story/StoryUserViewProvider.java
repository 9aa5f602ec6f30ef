/*
 * Renders a StoryUser as a list row for a MultiTypeAdapter. onCreateViewHolder inflates the row
 * layout and wraps it in a ViewHolder whose two fields ButterKnife fills from the row.
 * onBindViewHolder then writes the user's name into the text view and has Picasso load the avatar
 * into the circle image.
 */
package com.draroren.xqjyp.func.home.story;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.StoryUser;
import com.draroren.xqjyp.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class StoryUserViewProvider extends ItemViewBinder<StoryUser, StoryUserViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself; the
        // parent is passed only so the layout params resolve.
        View root = inflater.inflate(R.layout.rate_record_rv_header, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoryUser item) {
        bindStoryUser(holder, item);
    }

    protected void bindStoryUser(@NonNull ViewHolder holder, @NonNull StoryUser storyUser) {
        holder.mTvParentName.setText(storyUser.getUserName());
        // The avatar path is appended to the fixed prefix with no separator, so a path "/a.png"
        // becomes prefix + "/a.png". The default avatar shows until the load finishes.
        Picasso.with(holder.mCivParent.getContext()).load("http://files.example" + storyUser.getUserAvatar())
               .placeholder(R.drawable.default_avatar).into(holder.mCivParent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_parent) CircleImageView mCivParent;
        @BindView(R.id.tv_parent_name) TextView mTvParentName;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills mCivParent and mTvParentName from itemView through the generated binding, so
            // they are set before any bind call.
            ButterKnife.bind(this, itemView);
        }
    }
}
