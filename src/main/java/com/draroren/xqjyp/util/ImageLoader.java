/*
 * A process-wide ImageLoader, created once under a synchronized getInstance, that has Picasso load
 * a readable local file into an ImageView. The image is resized to width by height and
 * center-cropped, and the placeholder shows while loading and on error.
 */
package com.draroren.xqjyp.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Shows local image files in image views, resized, through Picasso. */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(ImageView imageView, String localPath, int placeholderRes, int width, int height)
            throws IOException {
        File file = new File(localPath);
        // For a missing or unreadable file, the placeholder is shown at once and
        // FileNotFoundException tells the caller that no load was started.
        if (!file.canRead()) {
            imageView.setImageResource(placeholderRes);
            throw new FileNotFoundException(localPath);
        }
        Picasso.with(context)
                .load(file)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .resize(width, height)
                .centerCrop()
                .into(imageView);
    }
}
