// Small replacement for the PhotoPicker library: opens the system image picker and answers with local file paths
// (earlier selection that still exists, then the new picks, at most MAX_COUNT). Picked images are copied into
// the app's cache directory, so the paths are plain files.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private static final int PICK_IMAGES = 1;

    private int maxCount;
    private ArrayList<String> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        selected = new ArrayList<>();
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        if (original != null) {
            for (String path : original) {
                if (new File(path).isFile() && selected.size() < maxCount) {
                    selected.add(path);
                }
            }
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // The system picker cannot cap the number of picks. Picks beyond maxCount are dropped
            // in the copy loop, whereas the library's own grid refuses a pick past the maximum.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount - selected.size() > 1);
            startActivityForResult(pick, PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        new Thread(() -> {
            File dir = new File(getCacheDir(), "photopicker");
            dir.mkdirs();
            for (Uri uri : uris) {
                if (selected.size() >= maxCount) {
                    break;
                }
                // Each copy is named .jpg whatever the picked image's format. The library returns
                // the gallery file's own path and name.
                File file = new File(dir, System.currentTimeMillis() + "_" + selected.size() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        continue;
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    selected.add(file.getAbsolutePath());
                } catch (IOException e) {
                    file.delete();
                }
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
                finish();
            });
        }).start();
    }
}
