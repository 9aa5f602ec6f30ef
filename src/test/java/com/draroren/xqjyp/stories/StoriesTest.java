package com.draroren.xqjyp.stories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.HomeActivity;
import com.draroren.xqjyp.activity.PeopleRatingActivity;
import com.draroren.xqjyp.activity.StoryPlayerActivity;
import com.draroren.xqjyp.activity.ThemeStoryActivity;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.func.home.story.MyStoryFragment;
import com.draroren.xqjyp.func.home.story.RatingRecordActivity;
import com.draroren.xqjyp.func.home.story.StoryActivity;
import com.draroren.xqjyp.func.home.story.StoryDetailActivity;
import com.draroren.xqjyp.func.home.story.StoryRecordActivity;
import com.draroren.xqjyp.server.Json;
import com.draroren.xqjyp.server.Store;
import com.hedgehog.ratingbar.RatingBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J70–J77: the story module (latest stories, my recordings, detail, rating, recording, ranking, a parent's list, player); J27 theme stories offline. */
public class StoriesTest extends AppTestBase {
    /**
     * Upload path written into the seed recording by playableRecording; the test prefixes it with
     * the server host wherever a full URL is needed.
     */
    private static final String RECORDING = "/uploads/seed/story-1.mp3";

    @Test
    public void latestStoriesByCategoryLeadToTheDetailWithItsRecordings() throws Exception {
        // Registers media info first, so the play tap in the detail screen finds a playable
        // source.
        playableRecording();
        StoryActivity stories = openStories();
        RecyclerView grid = storyGrid(stories);
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("小熊睡不着", rowText(grid, 0, R.id.tv_video_title));
        // Grid rows come in server order: row 1 is story id 1, which the tap below opens.
        assertEquals("8次阅读", rowText(grid, 1, R.id.tv_video_clicks));
        // A cell's title runs the cell's width under its cover (beside the cover it kept a few characters' room).
        assertTrue(row(grid, 0).findViewById(R.id.tv_video_title).getWidth() > 0.8 * row(grid, 0).getWidth());

        // Row 1 is story id 1, seeded with 8 reads and one parent recording.
        click(row(grid, 1));
        StoryDetailActivity detail = follow(stories);
        assertEquals(1, detail.getIntent().getIntExtra("storyId", 0));
        RecyclerView speakers = speakers(detail);
        await(() -> speakers.getAdapter().getItemCount() == 1);
        assertEquals("月亮船", text(detail, R.id.tv_story_title));
        assertEquals("王芳", rowText(speakers, 0, R.id.tv_detail_parent_name));
        assertEquals("评分4.5", rowText(speakers, 0, R.id.tv_detail_rate_score));
        // Opening the detail must raise the stored read count above the 8 shown in the grid.
        assertTrue(Store.num(server.store().find("stories", 1).get("clicks")) > 8);

        click(row(speakers, 0).findViewById(R.id.fl_btn_play));
        // Lets playback start, after which the row's status icon is the stop drawable.
        settle(100);
        ImageView status = row(speakers, 0).findViewById(R.id.iv_player_status);
        assertEquals(R.drawable.status_stop, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCategorysStoriesStayWhenTheScreenIsMadeAgain() {
        logInOneChild();
        ActivityController<StoryActivity> stories = Robolectric.buildActivity(StoryActivity.class).setup();
        await(() -> storyGrid(stories.get()).getAdapter().getItemCount() == 2);
        // Recreating builds a new activity and fragments, so the grid is looked up again; the old
        // view is no longer shown.
        stories.recreate();
        RecyclerView grid = storyGrid(stories.get());
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("小熊睡不着", rowText(grid, 0, R.id.tv_video_title));
    }

    @Test
    public void myStoriesListsTheParentsOwnRecordings() throws Exception {
        StoryActivity stories = openStories();
        RecyclerView mine = myStories(stories);
        await(() -> mine.getAdapter() != null);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("月亮船", rowText(mine, 0, R.id.tv_story_name));
        // The parent's own recording is listed with its story name and date.
        assertEquals("2025-02-26", rowText(mine, 0, R.id.tv_story_time));
    }

    @Test
    public void aPullLoadsMyStoriesAfterAFailedLoadAndAFailedOneEmptiesTheList() {
        logInOneChild();
        // The network is off while the screen opens, so the first load of my stories fails.
        network(false);
        RecyclerView mine = myStories(open(StoryActivity.class));
        network(true);
        // Refreshes through the fragment's static instance, as a pull would, without a swipe
        // gesture.
        MyStoryFragment.instance.onRefresh();
        await(() -> count(mine) == 1);

        network(false);
        MyStoryFragment.instance.onRefresh();
        // A failed refresh removes the rows; layOut makes the removal visible as zero children.
        layOut(mine);
        assertEquals(0, mine.getChildCount());
    }

    @Test
    public void ratingARecordingNeedsStarsAndIsStored() {
        logInOneChild();
        StoryDetailActivity detail = openDetail(1);
        RecyclerView speakers = speakers(detail);
        await(() -> speakers.getAdapter().getItemCount() == 1);

        // Stars given in a cancelled dialog are not sent from the next one.
        click(row(speakers, 0).findViewById(R.id.ll_btn_detail_rate));
        AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Stars set in a dialog that is then cancelled must not be sent from the next one.
        fiveStars(cancelled);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(row(speakers, 0).findViewById(R.id.ll_btn_detail_rate));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no stars is refused with a toast and keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请评分!", latestToast());
        assertTrue(dialog.isShowing());

        fiveStars(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "评分成功".equals(latestToast()));
        // Five stars are stored as "5.0" for recording 1 and parent 1; the row's score, re-read
        // after rating, moves from 4.5 to 4.8.
        Map<String, Object> rating = server.store().first("story_ratings", "story_parent_id", 1, "parentsid", 1);
        assertEquals("5.0", rating.get("number_id"));
        await(() -> "评分4.8".equals(rowText(speakers, 0, R.id.tv_detail_rate_score)));
    }

    @Test
    public void recordingIsUploadedOnlyOnceThereIsOne() throws Exception {
        logInOneChild();
        StoryDetailActivity detail = openDetail(2);
        await(() -> "小熊睡不着".equals(text(detail, R.id.tv_story_title)));
        click(detail.findViewById(R.id.tv_right));
        StoryRecordActivity record = follow(detail);
        // The recorder shows the text of story 2 for the parent to read.
        assertEquals("森林里的小熊怎么也睡不着……", text(record, R.id.disp_txt));
        backReads(record);

        // Without a recording, both upload and play answer with the have_not_record string.
        String noRecording = RuntimeEnvironment.getApplication().getString(R.string.have_not_record);
        click(record.findViewById(R.id.tv_right));
        assertEquals(noRecording, latestToast());
        click(record.findViewById(R.id.btnPlay));
        assertEquals(noRecording, latestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, the first tap starts recording and the second stops it.
        click(record.findViewById(R.id.btnMake));
        click(record.findViewById(R.id.btnMake));
        // The microphone gives nothing under test: put the recording where the recorder was writing it.
        Field name = StoryRecordActivity.class.getDeclaredField("audioFileName");
        // Reads the recorder's private file name so the test can write the audio where the
        // recorder expects it; five bytes are enough to check the upload round trip.
        name.setAccessible(true);
        byte[] audio = {1, 2, 3, 4, 5};
        Files.write(new File(AppConfig.audioDir, (String) name.get(record)).toPath(), audio);
        click(record.findViewById(R.id.tv_right));
        await(record::isFinishing);
        // A finished upload closes the recorder with result code 1.
        assertEquals(1, shadowOf(record).getResultCode());

        List<Map<String, Object>> mine = server.store().select("parent_stories", "story_id", 2, "parentsid", 1);
        assertEquals(1, mine.size());
        // Exactly one recording exists for story 2 and parent 1, and its stored upload equals the
        // bytes written.
        assertArrayEquals(audio, server.store().upload((String) mine.get(0).get("video_path")));
    }

    @Test
    public void leavingTheRecorderByBackOrClosingStopsTheRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Runs once leaving by the back button and once by the lifecycle ending pause, stop and
        // destroy.
        for (boolean back : new boolean[] {true, false}) {
            ActivityController<StoryRecordActivity> record = Robolectric.buildActivity(StoryRecordActivity.class).setup();
            click(record.get().findViewById(R.id.btnMake));
            settle(0);
            String time = text(record.get(), R.id.audio_time);
            if (back) {
                click(record.get().findViewById(R.id.tv_back));
            } else {
                record.pause().stop().destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Three seconds later the shown time is unchanged, which shows recording and its timer
            // stopped.
            assertEquals(time, text(record.get(), R.id.audio_time));
        }
    }

    @Test
    public void rankingLeadsToAParentsRecordingsAndThePlayer() throws Exception {
        playableRecording();
        StoryActivity stories = openStories();
        click(stories.findViewById(R.id.tv_right2));
        PeopleRatingActivity ranking = follow(stories);
        RecyclerView parents = ranking.findViewById(R.id.rv_question_list);
        await(() -> parents.getAdapter().getItemCount() == 2);
        assertEquals("王芳", rowText(parents, 0, R.id.tv_parent_name));
        // Ranking lists the two seeded parents in this order.
        assertEquals("李强", rowText(parents, 1, R.id.tv_parent_name));

        click(row(parents, 0));
        RatingRecordActivity records = follow(ranking);
        // The tapped parent's id is passed as a string extra, "1".
        assertEquals("1", records.getIntent().getStringExtra("otherId"));
        RecyclerView list = ((SuperRecyclerView) records.findViewById(R.id.rv_rating_detail)).getRecyclerView();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王芳", rowText(list, 0, R.id.tv_parent_name));
        // Row 0 carries the parent's name and row 1 the recording's story name.
        assertEquals("月亮船", rowText(list, 1, R.id.tv_story_name));

        click(row(list, 1));
        StoryPlayerActivity player = follow(records);
        // The player receives the full URL, host plus RECORDING, which matches the source
        // registered by playableRecording.
        assertEquals("http://server.example" + RECORDING, player.getIntent().getStringExtra("url"));
        assertEquals("弯弯的月亮像一只小船……", text(player, R.id.tv_story_content));
        click(player.findViewById(R.id.btn_play));
        settle(100);
        // After the prepare time, the button label switches to pause; a second tap switches it
        // back to play.
        assertEquals("暂停", text(player, R.id.btn_play));
        click(player.findViewById(R.id.btn_play));
        assertEquals("播放", text(player, R.id.btn_play));
    }

    @Test
    public void themeStoriesOfflineShowTheCachedPageOnceAndKeepItOverAFailedRefresh() throws Exception {
        logInOneChild();
        for (int i = 0; i < 10; i++) {
            // Ten extra theme stories plus the seeded ones make 12 rows, enough to fill two pages.
            server.store().insert("theme_stories", Json.obj("parentsid", 1, "childid", 1, "nurseryid", 1, "theme", "春游" + i));
        }
        ThemeStoryActivity screen = open(ThemeStoryActivity.class);
        SuperRecyclerView stories = screen.findViewById(R.id.rv_theme_story);
        RecyclerView list = stories.getRecyclerView();
        // Waits until both pages are in and no page load is pending, so paging is still on for the
        // offline scroll.
        await(() -> list.getAdapter().getItemCount() == 12 && !stories.isLoadingMore()); // both pages in: paging stays on
        network(false);
        // Scrolling to the end offline asks for the next page; its failure must keep all 12 rows.
        list.scrollBy(0, 5000); // to the end offline: the next page is asked for
        settle(300);
        assertEquals(12, count(list));

        network(true);
        // The network is up but the backend cannot be reached, so this refresh fails and clears
        // the list.
        backendReachable(false);
        screen.onRefresh();
        await(() -> count(list) == 0);
        network(false);
        screen.onRefresh();
        // An offline refresh shows the cached first page of 10 rows.
        await(() -> count(list) == 10);
    }

    /** Gives the seed recording an audio file the media player can play. */
    private static void playableRecording() {
        // Points the seed recording row at RECORDING.
        server.store().find("parent_stories", 1).put("video_path", RECORDING);
        // MediaInfo gives a 3000 ms duration and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://server.example" + RECORDING),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Logs in and taps the story cell of the home grid. */
    private static StoryActivity openStories() throws Exception {
        logInOneChild();
        HomeActivity home = open(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.guidance_list);
        layOut(grid);
        // Clicks the cell whose label is 故事汇; the label is also passed to StoryActivity as its
        // title.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("故事汇".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_home_content)).getText().toString())) {
                click(grid.getChildAt(i));
            }
        }
        StoryActivity stories = follow(home);
        assertEquals("故事汇", stories.getIntent().getStringExtra("title"));
        return stories;
    }

    private static void fiveStars(AlertDialog dialog) {
        RatingBar stars = dialog.findViewById(R.id.ratingbar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP far to the right of the bar; the test expects this to set five stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 5, 0));
    }

    private static StoryDetailActivity openDetail(int storyId) {
        // Opens the detail screen directly with a story id, category 1 and title, skipping the
        // grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class)
                .putExtra("storyId", storyId).putExtra("cateId", 1).putExtra("title", "故事汇");
        return open(StoryDetailActivity.class, intent);
    }

    private static RecyclerView speakers(StoryDetailActivity detail) {
        // The recording list sits inside a SuperRecyclerView and is reached through
        // getRecyclerView.
        return ((SuperRecyclerView) detail.findViewById(R.id.rv_parent_story_list)).getRecyclerView();
    }

    /** The grid of the first category, once the categories have come. */
    private static RecyclerView storyGrid(Activity stories) {
        List<View> grids = new ArrayList<>();
        await(() -> {
            // Each poll lays out the whole window so views added by fragments are attached before
            // the search; the first match is the first category's grid.
            layOut(stories.getWindow().getDecorView());
            grids.addAll(find(stories.getWindow().getDecorView(), R.id.rv_story_list));
            return !grids.isEmpty();
        });
        return (RecyclerView) grids.get(0);
    }

    /** The list of 我的故事, once its page is made. */
    private static RecyclerView myStories(Activity stories) {
        List<View> lists = new ArrayList<>();
        // addAll returns true only when it added a view, so the wait ends once the list exists,
        // without forcing layout.
        await(() -> lists.addAll(find(stories.getWindow().getDecorView(), R.id.rv_question_list)));
        return (RecyclerView) lists.get(0);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Reads the text of one view inside the row at a given adapter position.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
        // Depth-first search that includes the root itself; matches come in tree order, so index 0
        // is the first one laid out in the window.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
