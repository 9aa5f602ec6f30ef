/*
 * Builds a diary post from either album photos (up to 20) or one recorded video, plus text and an
 * open flag from the toggle, and hands it to an upload service before closing. Photos come back in
 * onActivityResult from PhotoPicker or AlbumActivity, which replaces photoPaths, re-points the
 * adapter and appends a "camera_default" placeholder cell that the grid click listener uses to
 * reopen the album. A recorder result instead stores videoPath and thumbPath and builds a
 * TextureView preview whose MediaPlayer is prepared once the surface becomes available. videoMode
 * is set when the recorder is launched and cleared when the picker opens, and it decides which
 * service the upload button starts.
 */
package com.draroren.xqjyp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.GrowthPicAdapter;
import com.draroren.xqjyp.controls.UploadImgService;
import com.draroren.xqjyp.controls.UploadVideoService;
import com.draroren.xqjyp.util.StorageUtils;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;
import com.draroren.xqjyp.widget.FullyGridLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * 预览上传图片、发布日记页面
 */
public class TakeChildPhoto extends BaseActivity implements MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener {
    private TextView uploadButton;
    private RecyclerView photoGrid;
    private FullyGridLayoutManager gridLayoutManager;
    private TextView titleView;
    private EditText diaryInput;
    private GrowthPicAdapter photoAdapter;
    private FrameLayout previewContainer;
    private TextureView videoView;
    /**
     * Created only in initPreview, so it stays null until a recorder result has arrived; onStop
     * checks for null for that reason, and onClick only gets clicks from views registered in
     * initPreview.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playButton;
    private ImageView previewImage;
    /**
     * Filled from the recorder result (request 3); a non-null videoPath together with videoMode
     * sends the upload to the video service.
     */
    private String videoPath;
    private String thumbPath;
    private ImageView addButton;
    private Context context;
    private ToggleButton openToggle;
    private String diaryText = "";
    /**
     * Shared with photoAdapter, but the whole list is replaced by each picker result, so the
     * adapter is re-pointed with setData after every replacement.
     */
    ArrayList<String> photoPaths;
    String typeCode = "1";
    /**
     * Either 0 or 1, set by the toggle; it goes to the video service as a string and to the image
     * service as an int.
     */
    private int openFlag = 0;
    private boolean videoMode = false;

    /**
     * 加号图片点击监听
     */
    public GrowthPicAdapter.GrowthPicItemClickListener photoClickListener = new GrowthPicAdapter.GrowthPicItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The last cell is the "camera_default" plus placeholder, so a tap on the last
            // position opens the album with the current selection. For example, 5 photos plus the
            // placeholder give size 6: position 5 opens the album, 0-4 page through the photos.
            if (photoPaths.size() <= 20) {
                if (position == (photoPaths.size() - 1)) {
                    // The picker gets a copy without the placeholder, so it is never passed along as a
                    // selected path and the grid keeps it if the album is cancelled.
                    ArrayList<String> selected = new ArrayList<String>(photoPaths);
                    selected.remove("camera_default");
                    startActivityForResult(new Intent(context, AlbumActivity.class).putExtra("dataList", selected), 4);
                } else {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (String path : photoPaths) {
                        if (!path.equals("camera_default")) urls.add("file://" + path);
                    }
                    startActivity(new Intent(context, CommentPicShowActivity.class).putExtra("image_urls", urls).putExtra("image_index", position));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_takephoto);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        photoPaths = new ArrayList<String>();
        // The adapter gets the same, still empty, list instance, so the grid shows nothing until a
        // result arrives.
        photoAdapter = new GrowthPicAdapter(TakeChildPhoto.this, photoPaths);
        // initViews must run before bindListeners, because bindListeners dereferences
        // uploadButton, addButton and openToggle, and titleView is only assigned inside initViews.
        initViews();
        bindListeners();
        titleView.setText("发布");
    }

    private void initViews() {
        previewContainer = (FrameLayout) findViewById(R.id.preview_video_parent);
        uploadButton = (TextView) findViewById(R.id.tv_right);
        uploadButton.setText(R.string.upload);
        showBackButton("");
        photoGrid = (RecyclerView) findViewById(R.id.myGrid);
        ViewScaler.scaleView(context, photoGrid, 0.76f);
        // Four columns, so the placeholder appended at the end of the list shows as the last cell
        // in row order.
        gridLayoutManager = new FullyGridLayoutManager(context, 4);
        photoGrid.setLayoutManager(gridLayoutManager);
        photoGrid.setAdapter(photoAdapter);
        diaryInput = (EditText) findViewById(R.id.disp_txt);
        titleView = (TextView) findViewById(R.id.tv_title);
        addButton = (ImageView) findViewById(R.id.iv_add);
        ViewScaler.scaleView(context, addButton, 0.178f, 0.178f);
        openToggle = (ToggleButton) findViewById(R.id.tb_is_open);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
    }

    @Override
    protected void onDestroy() {
        // Both services are stopped on destroy; because the upload branches call finish() right
        // after startService, this stop request follows every upload start.
        stopService(new Intent(context, UploadImgService.class));
        stopService(new Intent(context, UploadVideoService.class));
        super.onDestroy();
    }

    /**
     * 给点击之间添加OnClickListener
     */
    private void bindListeners() {
        uploadButton.setOnClickListener(uploadListener);
        photoAdapter.setOnItemClickListener(photoClickListener);
        final String[] items = {"相册", "短视频"};
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same three permissions are requested for both choices, so the album option
                // also asks for camera and audio.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                new AlertDialog.Builder(context)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // The chosen index is captured as final so the permission callback
                                // can branch on it: 0 opens the photo picker and 1 opens the video
                                // recorder.
                                askPermissions("相机、存储、录音", permissions).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean granted) throws Exception {
                                        if (granted) {
                                            Logger.d("已获取权限");
                                            Intent intent;
                                            switch (which) {
                                                case 0:
                                                    openPhotoPicker();
                                                    break;
                                                case 1:
                                                    // Recording needs the SD card; without it only a
                                                    // toast is shown and videoMode keeps its previous
                                                    // value.
                                                    if (StorageUtils.isSdCardAvailable()) {
                                                        intent = new Intent(context, VideoRecordActivity.class);
                                                        startActivityForResult(intent, 3);
                                                        // Set as soon as the recorder is launched. From then
                                                        // on, upload goes to UploadVideoService once a video
                                                        // came back, until openPhotoPicker resets it.
                                                        videoMode = true;
                                                    } else {
                                                        showToast(R.string.no_sd_error);
                                                    }
                                                    break;
                                            }
                                        } else {
                                            Logger.d("没有权限");
                                            // On refusal nothing is opened and the inherited
                                            // permissionDialog is shown.
                                            permissionDialog.show();
                                        }
                                    }
                                });
                            }
                        })
                        .create()
                        .show();
            }
        });
        openToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openFlag = 1;
                } else {
                    openFlag = 0;
                }
                Logger.d("isOPen :" + openFlag);
            }
        });
    }

    /**
     * Runs for each recorder result and creates a new MediaPlayer each time, registering this
     * activity as surface, click and completion listener. Playback is set up later in
     * onSurfaceTextureAvailable, because a Surface exists only once the TextureView has its
     * texture.
     */
    private void initPreview() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        videoView = (TextureView) findViewById(R.id.preview_video);
        ViewScaler.scaleView(this, videoView, 0.23f, 0.23f);
        ViewScaler.scaleView(this, previewContainer, 0.23f, 0.23f);
        playButton = (ImageView) findViewById(R.id.previre_play);
        ViewScaler.scaleView(this, playButton, 0.05f, 0.05f);
        videoView.setSurfaceTextureListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * 发布按钮监听
     */
    public View.OnClickListener uploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network only a toast is shown and nothing is sent; the text and media stay
            // on screen.
            if (NetworkUtil.getNetworkType(TakeChildPhoto.this) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
            } else {
                // The text is read at tap time, so any edits made up to the tap are included.
                diaryText = diaryInput.getText().toString();
                // The video branch takes priority whenever videoMode is on and a path came back,
                // and any photos in the grid are ignored then.
                if (videoMode && videoPath != null) {
                    Intent intent = new Intent(context, UploadVideoService.class);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("videoPic", thumbPath);
                    intent.putExtra("videoText", diaryText);
                    intent.putExtra("isOpen", "" + openFlag);
                    startService(intent);
                    finish();
                } else if (photoPaths.size() == 1 && photoPaths.get(0).equals("camera_default")) {
                    showToast(R.string.have_not_add_photos);
                } else if (photoPaths.size() == 0 && TextUtils.isEmpty(diaryText)) {
                    showToast(R.string.have_not_add_photo);
                } else {
                    Intent intent = new Intent(context, UploadImgService.class);
                    // The list is passed as it stands, so with fewer than 20 photos it still ends
                    // with the "camera_default" entry.
                    intent.putExtra("pics", photoPaths);
                    intent.putExtra("diary", diaryText);
                    intent.putExtra("isOpen", openFlag);
                    startService(intent);
                    finish();
                }
            }
        }
    };
    public View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 打开相册
     */
    private void openPhotoPicker() {
        // Limits the selection to 20 and preselects the current paths; the result comes back in
        // onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder().setPhotoCount(20).setSelected(photoPaths).setGridColumnCount(3).start(this);
        // Cleared here so that upload takes the image branch even if a video was recorded earlier.
        videoMode = false;
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave every field and view unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 4) {
                // The two sources use different extra keys: PhotoPicker's selected-photos key, and
                // "dataList" from AlbumActivity (request 4).
                photoPaths = data.getStringArrayListExtra(requestCode == PhotoPicker.REQUEST_CODE ? PhotoPicker.KEY_SELECTED_PHOTOS : "dataList");
                photoAdapter.setData(photoPaths);
            }
            // The video preview is hidden for every OK result; the request 3 branch below shows it
            // again when a path came back.
            previewContainer.setVisibility(View.GONE);
            // For example, 5 picked paths fall into this branch and become 6 entries with the
            // placeholder, while exactly 20 paths take the last branch and get no placeholder
            // cell.
            if (photoPaths.size() > 0 && photoPaths.size() < 20) {
                addButton.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
                // 末尾追加“加号”占位项
                photoPaths.add("camera_default");

                photoAdapter.notifyDataSetChanged();
            } else if (photoPaths.size() == 0) {
                addButton.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
                photoAdapter.notifyDataSetChanged();

            } else if (photoPaths.size() == 20) {
                addButton.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
            }

            // A recorder result swaps the grid and add button for the video preview, and
            // initPreview runs even when no path came back.
            if (requestCode == 3) {
                videoPath = data.getStringExtra("path");
                thumbPath = data.getStringExtra("imagePath");
                if (videoPath != null) {
                    previewContainer.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.GONE);
                }
                initPreview();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the video pauses it and shows the play button; tapping the play button starts
        // playback and hides both the thumbnail overlay and the button.
        switch (v.getId()) {
            case R.id.preview_video:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play:
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                previewImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Calls reset() first so the player can be configured again for a new surface, and prepare()
     * runs synchronously. After preparing, the thumbnail is decoded and shown over the first frame
     * together with the play button, so playback waits for a tap. Any exception ends the method
     * without changing the visible views.
     */
    private void prepareVideo(Surface surface) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
            // The crop target is at least 500 on each side: a view not yet laid out (0x0) gives
            // 500x500, and a 720x600 view gives 720x600. OPTIONS_RECYCLE_INPUT recycles the
            // decoded full-size bitmap.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, Math.max(500, previewImage.getWidth()), Math.max(500, previewImage.getHeight()),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            previewImage.setImageBitmap(bitmap);
            previewImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareVideo(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
