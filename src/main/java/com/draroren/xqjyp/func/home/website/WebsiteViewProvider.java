/*
 * Renders a Website as a clickable list row. onCreateViewHolder inflates the row and wraps it in a
 * ViewHolder filled by ButterKnife. Binding loads the site's picture with Picasso, writes its date
 * and title, and sets a click listener on the row. A click opens WebsiteDetailActivity with the
 * site's url and title as extras. The Context given to the constructor serves both the image load
 * and the activity start.
 */
package com.draroren.xqjyp.func.home.website;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.Website;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class WebsiteViewProvider extends ItemViewBinder<Website,
        WebsiteViewProvider.ViewHolder> {

  /**
   * Used to start WebsiteDetailActivity, so it must be able to start activities; WebsiteFragment
   * passes its activity.
   */
  private Context context;
  @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public WebsiteViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_website, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Website item) {
        bindWebsite(holder, item);
    }

  protected void bindWebsite(@NonNull ViewHolder holder, @NonNull final Website website) {
    // picurl is appended to the fixed prefix with no separator. Unlike the story avatar, no
    // placeholder is set, so the image stays empty until the load completes.
    Picasso.with(context).load("http://files.example" + website.getPicurl()).into(holder.mIvWebnewsImage);
    holder.mTvWebnewsTime.setText(website.getDate());
    holder.mTvWebnewsTitle.setText(website.getTitle());
    // The listener is replaced on every bind. A recycled row therefore opens the site it currently
    // shows, captured through the final website parameter.
    holder.mRlWebnewsItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, WebsiteDetailActivity.class);
        // Extras go under the keys "url" and "title".
        intent.putExtra("url", website.getUrl());
        intent.putExtra("title", website.getTitle());
        context.startActivity(intent);

      }
    });
    }


  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_webnews_time)
    TextView mTvWebnewsTime;
    @BindView(R.id.tv_webnews_title)
    TextView mTvWebnewsTitle;
    @BindView(R.id.iv_webnews_image)
    ImageView mIvWebnewsImage;
    @BindView(R.id.rl_webnews_item)
    RelativeLayout mRlWebnewsItem;

    ViewHolder(View itemView) {
      super(itemView);
      // Fills the four fields from itemView before the holder is bound to any Website.
      ButterKnife.bind(this, itemView);
    }
  }
    

}
