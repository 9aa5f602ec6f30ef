/*
 * Shows one picture full screen with zoom, loaded from the full-size version of its thumbnail URL.
 * newInstance puts the picture in the arguments and keeps the host's top and bottom bars in static
 * weak references, which onCreate reads back. When those references are empty, onCreateView looks
 * the bars up in the host activity by id. A tap finishes the host activity and toggles both bars.
 * A long press opens a download/cancel menu; after the storage permission request, it writes the
 * displayed bitmap to a PNG file and asks the media scanner to index it.
 */
package com.draroren.xqjyp.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import uk.co.senab.photoview.PhotoView;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.entity.PictureBean;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 放大图片
 */
public class PhotoDetailFragment extends BaseFragment {
    /**
     * These are static, so all instances share them, and each newInstance call replaces them;
     * onCreate therefore gets the bars passed to the most recent call. Being weak, they do not
     * stop the views from being garbage collected.
     */
    private static WeakReference<RelativeLayout> topBarRef;
    private static WeakReference<RelativeLayout> bottomBarRef;
    private PictureBean picture;
    private PhotoView photoView;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    public static PhotoDetailFragment newInstance(final PictureBean picture, RelativeLayout topBar, RelativeLayout bottomBar) {
        final PhotoDetailFragment fragment = new PhotoDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable("duiTang", picture);
        fragment.setArguments(args);
        topBarRef = new WeakReference<RelativeLayout>(topBar);
        bottomBarRef = new WeakReference<RelativeLayout>(bottomBar);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // picture is null when no arguments were set, and onCreateView uses it without checking.
        picture = (PictureBean) (getArguments() != null ? getArguments().getSerializable("duiTang") : null);
        // The references are unset when the system recreates the fragment in a new process; the views then come
        // from the host in onCreateView.
        topBar = topBarRef != null ? topBarRef.get() : null;
        bottomBar = bottomBarRef != null ? bottomBarRef.get() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.child_photo_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.activity_photo);
        // Both bars are looked up together, based only on whether topBar is missing.
        if (topBar == null) {
            topBar = (RelativeLayout) getActivity().findViewById(R.id.rl_top);
            bottomBar = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
        }
        // Removing "thumb_" turns a thumbnail URL into the full image URL, e.g. ".../thumb_a.jpg"
        // becomes ".../a.jpg". RGB_565 takes 2 bytes per pixel instead of 4. The memory policy
        // neither reads from nor writes to Picasso's memory cache.
        Picasso.with(getActivity())
                .load(picture.getIsrc().replace("thumb_", ""))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.loading_animated_rotate_drawable)
                .into(photoView);
        photoView.setOnViewTapListener(new OnViewTapListener() {//点击屏幕
            @Override
            public void onViewTap(View view, float x, float y) {
                getActivity().finish();
                // GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes GONE.
                if (topBar.getVisibility() == View.GONE) {
                    topBar.setVisibility(View.VISIBLE);
                } else
                    topBar.setVisibility(View.GONE);
                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else
                    bottomBar.setVisibility(View.GONE);

            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The order of these items sets the positions in the switch below: 0 is download,
                // and 1 (cancel) falls to default.
                final String[] menuItems = new String[]{
                        getResources().getString(R.string.growth_download),
                        getResources().getString(R.string.cancel)
                };
                DialogPlus dialogPlus = DialogPlus
                        .newDialog(getActivity())
                        .setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_list_item, menuItems))
                        .setCancelable(true)
                        .setOnItemClickListener(new OnDialogItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                dialog.dismiss();
                                switch (position) {
                                    case 0:
                                        //弹出申请储存权限的提示框
                                        requestPermissionsOrPrompt("存储", Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                // Still loading: only the animated placeholder is shown.
                                                if (!(photoView.getDrawable() instanceof BitmapDrawable)) {
                                                    showToast("保存失败,请稍候再试!");
                                                    return;
                                                }
                                                // This is the bitmap currently displayed, as decoded
                                                // in RGB_565.
                                                BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
                                                Bitmap bitmap = drawable.getBitmap();
                                                try {
                                                    saveBitmap(bitmap);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    showToast("保存失败,请稍候再试!");
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }

                            }
                        })
                        .create();
                dialogPlus.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return v;
    }

    //保存图片到SD卡
    private void saveBitmap(Bitmap bitmap) throws IOException {
        // The name is the current time in milliseconds. Two saves in the same millisecond share a
        // name; createNewFile then returns false, and the stream overwrites the file.
        String fileName = AppConfig.imagesDir + System.currentTimeMillis() + ".png";
        // A trailing "/0" is cut from the directory only when building the file name; the folder
        // check below still uses the full imagesDir.
        if (AppConfig.imagesDir.endsWith("/0")) {
            fileName = AppConfig.imagesDir.substring(0, AppConfig.imagesDir.length() - 2) + System.currentTimeMillis() + ".png";
        }
        File imgFolder = new File(AppConfig.imagesDir);
        if (!imgFolder.exists() || !imgFolder.isDirectory()) {
            imgFolder.mkdirs();
        }
        File file = new File(fileName);
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        // The quality value of 100 has no effect on PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        // The media scanner broadcast makes the new file show up in gallery apps.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
        Toast.makeText(getActivity(), "已保存到" + AppConfig.imagesDir, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
