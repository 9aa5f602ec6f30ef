/*
 * Shows one attendance photo full screen. The relative picture path from the intent is appended to
 * a fixed host prefix, and Picasso loads the result into the bound ImageView with a rotating
 * placeholder until it arrives.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyp.R;
import com.squareup.picasso.Picasso;

public class AttendPhotoDetailActivity extends BaseActivity {

  @BindView(R.id.iv_attend_photo) ImageView ivAttendPhoto;
  private Context context;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attend_photo_detail);

    ButterKnife.bind(this);

    context = this;

    setTitleText("图片详情");
    showBackButton("");

    // The "picUrl" extra is expected to be a path only; it is concatenated directly after the host
    // prefix.
    String picUrl = getIntent().getStringExtra("picUrl");

    Picasso
        .with(context)
        .load("http://server.example"+picUrl)
        .placeholder(R.drawable.loading_animated_rotate_drawable)
        .into(ivAttendPhoto);
  }
}
