/*
 * Robolectric tests cover a note's photo screens: paging through them, saving one from a
 * long-press menu, copying class-album photos into the baby notes, and deleting photos in edit
 * mode. Results are checked against the `dynamics` and `dynamic_pics` tables of the server's
 * store. Most tests call openTab, then openPhotos taps a feed row's first picture and follows the
 * GrowthPicDetailActivity that the tab starts. Grid clicks there lead on to ChildPhotoDetail. The
 * private helpers find the page that is shown, hold a touch down on the looper clock for a long
 * press, tick checkboxes after a layout pass and list a note's stored picture paths.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ChildPhotoDetail;
import com.draroren.xqjyp.activity.GrowthPicDetailActivity;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.fragment.ClassNoteFragment;
import com.draroren.xqjyp.server.Store;
import com.draroren.xqjyp.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** J19 a note's photos and their pager (J32 saving one), J20 class-album photos into the baby's notes, J21 deleting photos of a note. */
public class PhotoDetailTest extends FeedTestBase {
    /**
     * Feed rows are found by their caption, so these texts must match the seeded notes.
     */
    private static final String BABY_NOTE = "小雨今天在美工区画了一幅春天的画。";
    private static final String CLASS_NOTE = "小一班春游：在植物园里找春天。";

    @Test
    public void notePhotosOpenThePager() throws Exception {
        openTab();
        View note = row(feed(BabyNoteFragment.class), BABY_NOTE);
        GridView feedPictures = note.findViewById(R.id.gv_pic);
        // The first two picture cells of the feed row keep tv_last hidden.
        for (int i = 0; i < 2; i++) assertEquals(View.GONE, feedPictures.getChildAt(i).findViewById(R.id.tv_last).getVisibility());
        GrowthPicDetailActivity photos = openPhotos(note);
        GridView grid = photos.findViewById(R.id.gv_pic);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 with id 1 opens the second photo; no view is passed.
        grid.performItemClick(null, 1, 1);
        ChildPhotoDetail pager = follow(photos);
        // The title reads current/total, so opening at position 1 of 2 gives 2/2.
        assertEquals("2/2", text(pager, R.id.tv_title));
        ViewPager pages = pager.findViewById(R.id.child_pager);
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals("1/2", text(pager, R.id.tv_title));

        // J32: a long press saves the photo shown, on a fresh install too (none of the app's folders yet).
        FileUtils.deleteDir(AppConfig.rootDir);
        // Write permission is granted in the shadow application before the long press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView shown = shownPhoto(pager);
        // Loops in 250 ms steps until the shown view holds a BitmapDrawable; the next test shows
        // what saving before a photo has loaded gives.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands results over after a delay
            return shown.getDrawable() instanceof BitmapDrawable;
        });
        save(shown);
        assertEquals("已保存到" + AppConfig.imagesDir, latestToast());
        // Exactly one file lands in the images folder that deleteDir removed above.
        assertEquals(1, new File(AppConfig.imagesDir).list().length);
    }

    @Test
    public void savingAPhotoNotLoadedSaysItFailed() throws Exception {
        // Changed before openTab, so the feed loads the replaced path. Note 8 is BABY_NOTE, as
        // picPaths(8) in the delete test shows.
        server.store().first("dynamic_pics", "dynamicid", 8).put("pic_path", "/uploads/seed/gone.png"); // not on the server
        openTab();
        GrowthPicDetailActivity photos = openPhotos(row(feed(BabyNoteFragment.class), BABY_NOTE));
        ((GridView) photos.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ChildPhotoDetail pager = follow(photos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No wait for the drawable here: the photo never loads, so the save fails.
        save(shownPhoto(pager));
        assertEquals("保存失败,请稍候再试!", latestToast());
    }

    @Test
    public void classAlbumPhotoAddedToTheBabyNotes() throws Exception {
        openTab();
        GrowthPicDetailActivity photos = openPhotos(row(feed(ClassNoteFragment.class), CLASS_NOTE));
        // Class notes offer no delete button.
        assertEquals(View.GONE, photos.findViewById(R.id.btn_delete).getVisibility());
        // tv_right enters edit mode, which shows the checkboxes that choose ticks.
        click(photos.findViewById(R.id.tv_right));
        choose(photos, 1);
        click(photos.findViewById(R.id.btn_add_baby));
        await(photos::isFinishing);

        // The copy is found by cid 11, childid 1 and typeid 4; its id then selects its pictures.
        Object copy = server.store().first("dynamics", "cid", 11, "childid", 1, "typeid", 4).get("id");
        // Only the ticked second photo was copied, so the list has just photo-2.
        assertEquals(List.of("/uploads/seed/photo-2.png"), picPaths(copy));
        // The copy carries the class note's caption, which is how row finds it heading the baby
        // feed.
        assertEquals(0, feed(BabyNoteFragment.class).getChildAdapterPosition(row(feed(BabyNoteFragment.class), CLASS_NOTE)));
    }

    @Test
    public void deletingPhotosOfANoteNeedsAChoice() throws Exception {
        openTab();
        GrowthPicDetailActivity photos = openPhotos(row(feed(BabyNoteFragment.class), BABY_NOTE));
        click(photos.findViewById(R.id.tv_right));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_bottom_option).getVisibility());
        // With nothing ticked, delete only toasts and the screen stays open.
        click(photos.findViewById(R.id.btn_delete));
        assertEquals("请选择要删除的照片!", latestToast());

        choose(photos, 0);
        click(photos.findViewById(R.id.btn_delete));
        await(photos::isFinishing);
        // Note 8 had two photos; ticking position 0 leaves only photo-2.
        assertEquals(List.of("/uploads/seed/photo-2.png"), picPaths(8));
        // Awaited because the feed row's grid is refreshed later, going from 2 cells to 1.
        await(() -> ((GridView) row(feed(BabyNoteFragment.class), BABY_NOTE).findViewById(R.id.gv_pic))
                .getAdapter().getCount() == 1);
    }

    /**
     * The pager holds neighbouring page fragments too; getUserVisibleHint picks the one shown, and
     * get() throws if none is.
     */
    private static ImageView shownPhoto(ChildPhotoDetail pager) {
        return pager.getSupportFragmentManager().getFragments().stream().filter(Fragment::getUserVisibleHint)
                .findFirst().get().getView().findViewById(R.id.activity_photo);
    }

    /** A long press on the photo, then 下载 in its menu. */
    private static void save(ImageView photo) {
        // The down and event times both come from uptimeMillis, the clock the main looper shadow
        // advances.
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // No ACTION_UP is sent, so the press is still held when the second passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held: a long press
        // The first menu item is chosen.
        pick(0);
    }

    /** A tap on the note's pictures. */
    private GrowthPicDetailActivity openPhotos(View noteRow) throws Exception {
        ((GridView) noteRow.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        // The activity the tab started for the tapped picture.
        return follow(tab);
    }

    /** Ticks the checkbox of the picture at the position (edit mode). */
    private static void choose(GrowthPicDetailActivity photos, int position) {
        GridView grid = photos.findViewById(R.id.gv_pic);
        // GridView has child cells only after a layout pass, so getChildAt would return null
        // without it.
        layOut(grid);
        click(grid.getChildAt(position).findViewById(R.id.cb_choose));
    }

    private static List<String> picPaths(Object noteId) {
        // One path per dynamic_pics row of the note, in the order the store returns them.
        return server.store().select("dynamic_pics", "dynamicid", noteId).stream()
                .map(p -> Store.str(p.get("pic_path"))).collect(Collectors.toList());
    }
}
