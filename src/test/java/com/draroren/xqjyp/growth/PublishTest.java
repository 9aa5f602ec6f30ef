/*
 * Robolectric tests publish photo, video and text notes through TakeChildPhoto, then run the
 * upload service that screen started and check the baby-note feed and the server's store. Other
 * tests cover the album picker fed by the Media content provider, the picture pager with a
 * restored state, and listing and deleting theme stories. Activities started for a result never
 * answer on their own. The test takes the started Intent from the activity shadow and answers it
 * with receiveResult, or follows it into a real activity and hands that activity's result code and
 * Intent back. Upload services are run by runService, which first asserts which class was started.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.AlbumActivity;
import com.draroren.xqjyp.activity.BaseH5WebActivity;
import com.draroren.xqjyp.activity.CommentPicShowActivity;
import com.draroren.xqjyp.activity.TakeChildPhoto;
import com.draroren.xqjyp.activity.ThemeStoryActivity;
import com.draroren.xqjyp.activity.VideoRecordActivity;
import com.draroren.xqjyp.controls.UploadImgService;
import com.draroren.xqjyp.controls.UploadVideoService;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.fragment.PhotoDetailFragment;
import com.draroren.xqjyp.server.Store;
import com.draroren.xqjyp.widget.HackyViewPager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;

/** J22/J101 photo note, J23/J102 video note, J30 album picker, J31 picture pager, J27/J29 theme stories. */
public class PublishTest extends FeedTestBase {

    /**
     * Sending with no photo is refused; two picked photos, a caption and the open toggle make a
     * note with two pictures.
     */
    @Test
    public void photoNoteFromThePlusMenuHeadsTheBabyNotes() throws Exception {
        openTab();
        // choose(1) yields the Intent for the photo publish screen.
        TakeChildPhoto publish = open(TakeChildPhoto.class, choose(1));
        click(publish.findViewById(R.id.tv_right));
        assertEquals(publish.getString(R.string.have_not_add_photo), latestToast());

        pickPhotos(publish, photo("a"), photo("b"));
        // Two photos give three cells; the extra one is the add cell, which the album test clicks
        // at index 1 after a single photo.
        assertEquals(3, grid(publish).getAdapter().getItemCount());
        // Outside edit mode no cell shows its checkbox.
        for (int i = 0; i < 3; i++) assertEquals(View.GONE, at(grid(publish), i).findViewById(R.id.cb_choose).getVisibility());
        ((EditText) publish.findViewById(R.id.disp_txt)).setText("海边捡贝壳");
        // Toggling tb_is_open is what makes is_open read 1 below.
        click(publish.findViewById(R.id.tb_is_open));
        click(publish.findViewById(R.id.tv_right));
        // The screen finishes right away; the upload itself waits in the started service.
        assertTrue(publish.isFinishing());
        // Robolectric only records the started service, so runService creates and runs it here.
        runService(UploadImgService.class);

        assertEquals(0, feed(BabyNoteFragment.class).getChildAdapterPosition(row(feed(BabyNoteFragment.class), "海边捡贝壳")));
        Map<String, Object> note = server.store().first("dynamics", "caption", "海边捡贝壳");
        // Joined with spaces for one check: typeid 4, childid 1, is_open 1.
        assertEquals("4 1 1", Store.str(note.get("typeid")) + " " + Store.str(note.get("childid")) + " "
                + Store.str(note.get("is_open")));
        // One dynamic_pics row per picked photo.
        assertEquals(2, server.store().select("dynamic_pics", "dynamicid", note.get("id")).size());
    }

    @Test
    public void videoNoteRecordedOnTheCameraThenUploaded() throws Exception {
        TakeChildPhoto publish = openRecorder();
        // Peeked, not taken, so the Intent stays available; it is answered below.
        Intent record = shadowOf(publish).peekNextStartedActivityForResult().intent;
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        VideoRecordActivity recorder = open(VideoRecordActivity.class, record);
        Button button = recorder.findViewById(R.id.btn_video_record);
        click(button);
        // The first click starts recording and relabels the button.
        assertEquals("停止", button.getText().toString());
        click(button);
        // The host has no camera, so the recorder wrote nothing and the screen stays.
        assertEquals("录制失败，请重试", latestToast());
        assertFalse(recorder.isFinishing());

        // Arbitrary bytes; they are only compared with the stored upload.
        File video = file("clip.mp4", "not really a film".getBytes());
        // The recorder's request is answered by hand, with the video under path and the thumbnail
        // under imagePath.
        shadowOf(publish).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("path", video.getPath()).putExtra("imagePath", photo("thumb").getPath()));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.preview_video_parent).getVisibility());
        ((EditText) publish.findViewById(R.id.disp_txt)).setText("学会骑车了");
        click(publish.findViewById(R.id.tv_right));
        // The video path goes through UploadVideoService, which runService asserts.
        runService(UploadVideoService.class);

        assertEquals(0, feed(BabyNoteFragment.class).getChildAdapterPosition(row(feed(BabyNoteFragment.class), "学会骑车了")));
        assertEquals("上传成功", latestToast());
        Map<String, Object> note = server.store().first("dynamics", "caption", "学会骑车了");
        // The video arrives byte for byte; the thumbnail is only checked to be non-empty.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.store().upload(Store.str(note.get("video_path"))));
        assertTrue(server.store().upload(Store.str(note.get("pic_path"))).length > 0);
    }

    @Test
    public void textNoteAfterACancelledRecording() throws Exception {
        TakeChildPhoto publish = openRecorder();
        // getNext removes the recorder's Intent from the shadow's queue and answers it as
        // cancelled.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ((EditText) publish.findViewById(R.id.disp_txt)).setText("今天没拍成视频");
        click(publish.findViewById(R.id.tv_right));
        // With no video left, the text note goes through UploadImgService.
        runService(UploadImgService.class);
        // The row appears later, so it is awaited rather than asserted.
        await(() -> server.store().first("dynamics", "caption", "今天没拍成视频") != null);
    }

    @Test
    public void videoUploadTheBackendFailsIsToldAndTheProgressHides() throws Exception {
        openTab();
        server.store().table("parents").add(0, null); // a broken row: the backend answers 500
        // Started directly with the extras the upload reads: videoPath, videoPic, videoText and
        // isOpen "0".
        startUpload(UploadVideoService.class, new Intent().putExtra("videoPath", file("clip.mp4", new byte[]{1}).getPath())
                .putExtra("videoPic", photo("thumb").getPath()).putExtra("videoText", "学会骑车了").putExtra("isOpen", "0"));
        await(() -> "网络不稳定，上传失败".equals(latestToast()));
        // On failure, the tab's progress frame is hidden again.
        assertEquals(View.GONE, tab.findViewById(R.id.fl_upload_progress).getVisibility());
    }

    @Test
    public void albumFromThePlusCellAddsToTheChosenPhotos() throws Exception {
        File a = photo("a"), b = photo("b");
        // The provider gets four rows, one of them null; the album later shows toggles for only
        // two of them.
        Media.paths = Arrays.asList(a.getPath(), b.getPath(), photo("kinderapp").getPath(), null);
        // Registered under the MediaStore authority, so media queries from the app reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        TakeChildPhoto publish = openPublish();
        pickPhotos(publish, a);
        // With one photo picked, index 1 is the add cell.
        click(at(grid(publish), 1));
        Intent request = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled album leaves the grid as it was: one photo and the add cell.
        assertEquals(2, grid(publish).getAdapter().getItemCount());
        click(at(grid(publish), 1));
        // Kept in request so the album's answer can be returned to it; peeked so follow still
        // finds it.
        request = shadowOf(publish).peekNextStartedActivityForResult().intent;
        AlbumActivity album = follow(publish);
        ListView months = album.findViewById(R.id.lv_ablum);
        // The album fills its list later, so the adapter is awaited before layout.
        await(() -> months.getAdapter() != null);
        layOut(months);
        List<View> toggles = find(months, ToggleButton.class);
        assertEquals(2, toggles.size());
        // Photo a, already picked, shows as checked.
        assertTrue(((ToggleButton) toggles.get(0)).isChecked());
        click(toggles.get(1));
        // Ticking b brings the count on the send button to 2.
        assertEquals("确定(2)", text(album, R.id.send));
        click(album.findViewById(R.id.send));

        shadowOf(publish).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // a and b plus the add cell make 3; a is not added twice.
        assertEquals(3, grid(publish).getAdapter().getItemCount());
    }

    @Test
    public void chosenPhotoOpensThePicturePager() throws Exception {
        TakeChildPhoto publish = openPublish();
        pickPhotos(publish, photo("a"), photo("b"));
        // Index 1 is photo b, so the pager opens on page 2 of 2.
        click(at(grid(publish), 1));
        CommentPicShowActivity pictures = follow(publish);
        HackyViewPager pager = pictures.findViewById(R.id.child_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", text(pictures, R.id.tv_title));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(pictures, R.id.tv_title));

        // The system restores the screen in a new process, where the pages' static references are unset.
        Bundle saved = new Bundle();
        // Saved before the statics are cleared, as a bundle from a previous process would be.
        pictures.onSaveInstanceState(saved);
        ReflectionHelpers.setStaticField(PhotoDetailFragment.class, "topBarRef", null);
        ReflectionHelpers.setStaticField(PhotoDetailFragment.class, "bottomBarRef", null);
        // A new activity from the same Intent goes through the full lifecycle with the saved
        // bundle.
        CommentPicShowActivity restored = Robolectric.buildActivity(CommentPicShowActivity.class, pictures.getIntent())
                .setup(saved).get();
        // Both pages are rebuilt even though topBarRef and bottomBarRef were null.
        assertEquals(2, ((HackyViewPager) restored.findViewById(R.id.child_pager)).getAdapter().getCount());
    }

    @Test
    public void themeStoriesListAndOpenTheirPages() throws Exception {
        logInOneChild();
        ThemeStoryActivity stories = open(ThemeStoryActivity.class);
        RecyclerView list = storyList(stories);
        assertEquals("第一次放风筝", text(at(list, 0), R.id.tv_theme_story_theme));
        click(at(list, 0));
        BaseH5WebActivity page = follow(stories);
        assertEquals("第一次放风筝", text(page, R.id.tv_title));
        // The first row is theme_stories record 2, and its link_url is passed as the url extra.
        assertEquals(server.store().find("theme_stories", 2).get("link_url"), page.getIntent().getStringExtra("url"));

        click(stories.findViewById(R.id.iv_enter));
        BaseH5WebActivity create = follow(stories);
        assertEquals("新建主题故事", text(create, R.id.tv_title));
        // iv_enter opens the create page, whose url ends in /ThemeStory/choose_pic.
        assertTrue(create.getIntent().getStringExtra("url").endsWith("/ThemeStory/choose_pic"));
    }

    @Test
    public void themeStoryDeletedAfterTheConfirmDialog() {
        logInOneChild();
        ThemeStoryActivity stories = open(ThemeStoryActivity.class);
        RecyclerView list = storyList(stories);
        click(at(list, 0).findViewById(R.id.btn_theme_story_delete));
        // Item 0 of the dialog confirms the delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Both the store table and the list must drop from 2 to 1.
        await(() -> server.store().table("theme_stories").size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("我的春天", text(at(list, 0), R.id.tv_theme_story_theme));
    }

    /** The phone's pictures as MediaStore gives them to AlbumActivity. */
    public static class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself. It is set before
         * setupContentProvider and keeps its value across tests.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query ignores the uri, projection, selection and order, and returns one DATA
            // column with a row per path, null included.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other provider methods change nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView storyList(ThemeStoryActivity stories) {
        RecyclerView list = ((SuperRecyclerView) stories.findViewById(R.id.rv_theme_story)).getRecyclerView();
        // The list fills later; the tests expect exactly two stories.
        await(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    private static TakeChildPhoto openPublish() {
        // The type extra "album" opens the publish screen without going through the tab.
        return open(TakeChildPhoto.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeChildPhoto.class).putExtra("type", "album"));
    }

    /** 相册 in the add dialog, answered by the photo picker with the files. */
    private static void pickPhotos(TakeChildPhoto publish, File... photos) {
        grantPermissions();
        click(publish.findViewById(R.id.iv_add));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picker is never run; its started Intent is only checked and then answered with
        // SELECTED_PHOTOS.
        Intent picker = shadowOf(publish).peekNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getPath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    /** 短视频 in the add dialog of the publish screen from the "+" chooser's video entry, which starts the recorder. */
    private TakeChildPhoto openRecorder() {
        openTab();
        // choose(3) yields the Intent for the video entry of the chooser.
        TakeChildPhoto publish = open(TakeChildPhoto.class, choose(3));
        grantPermissions();
        // Marks external storage as mounted before the video item is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(publish.findViewById(R.id.iv_add));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return publish;
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static RecyclerView grid(TakeChildPhoto publish) {
        return publish.findViewById(R.id.myGrid);
    }

    private static void runService(Class<? extends Service> service) {
        // getNextStartedService removes the Intent, so each started service is run once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        startUpload(service, intent);
    }

    /** Starts the upload; a process killed meanwhile does not start it again without its intent. */
    private static void startUpload(Class<? extends Service> service, Intent intent) {
        // create() runs only onCreate, so onStartCommand is called by hand with flags 0 and
        // startId 1.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(service, intent).create().get().onStartCommand(intent, 0, 1));
    }

    private static File photo(String name) throws Exception {
        // A real PNG from the resources, so image decoding works; the relative path needs the
        // module folder as the working directory.
        return file(name + ".png", Files.readAllBytes(Paths.get("src/main/res/drawable/camera_default.png")));
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The item view at the position, after a layout pass. */
    static View at(RecyclerView list, int position) {
        // Scrolling and a layout pass create the holder; without them
        // findViewHolderForAdapterPosition can give null.
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<View> find(View root, Class<?> type) {
        // A depth-first walk that includes the root and collects every view of the type, in tree
        // order.
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
