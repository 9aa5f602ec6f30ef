package com.draroren.xqjyp.fragment;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.draroren.xqjyp.entity.PictureBean;

/**
 * One page of CommentPicShowActivity: the picture at a URL, zoomable, shown by PhotoDetailFragment.
 */
public class ImageDetailFragment {

    public static Fragment newInstance(String url, RelativeLayout topBar, RelativeLayout bottomBar) {
        PictureBean picture = new PictureBean();
        picture.setIsrc(url);
        return PhotoDetailFragment.newInstance(picture, topBar, bottomBar);
    }
}
