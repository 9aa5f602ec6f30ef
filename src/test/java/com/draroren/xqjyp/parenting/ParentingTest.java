/*
 * Robolectric tests of the parenting tab and a course page, run against the test backend. The
 * tab's lessons fragment holds a pager whose pages are found by the tag FragmentPagerAdapter gives
 * them, built by switcherTag; courses and page wrap that lookup in a wait because pages are
 * created later. Tests build activities through ActivityController so they can detach, recreate or
 * save and restore state, and then check that fragments and lists come back. find reaches media
 * controller labels by their text.
 */
package com.draroren.xqjyp.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ParentSchoolActivity;
import com.draroren.xqjyp.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyp.server.Store;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.Map;

/** J55 parenting tab (categories, course lists, opening a course), J56 watching a course and its Q&A. */
public class ParentingTest extends AppTestBase {

    @Test
    public void tabListsCategoriesAndCoursesLoadsMoreOpensACourseAndWorksOfflineFromCache() throws Exception {
        logInOneChild();
        // openTab returns only once all four category titles are shown.
        ParentSchoolActivity tab = openTab();
        assertEquals("育儿", text(tab, R.id.tv_title));
        // The lessons fragment sits in fl_content, and its child fragment manager holds the
        // category pages.
        Fragment lessons = tab.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertEquals(Arrays.asList("育儿课堂", "安全教育", "营养健康", "习惯养成"),
                ((HorizontalScrollTabView) tab.findViewById(R.id.scroll_view)).getAllTitle());

        RecyclerView courses = courses(lessons, 0);
        // The first category lists eight courses, with the expected first and last titles at
        // positions 0 and 7.
        await(() -> count(courses) == 8);
        assertEquals("陪孩子玩的游戏", text(row(courses, 0), R.id.tv_video_title));
        assertEquals("如何培养孩子的阅读习惯", text(row(courses, 7), R.id.tv_video_title));

        // Opening a course passes its url, title, id 12 and category 1 as intent extras.
        click(row(courses, 0));
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ParentSchoolDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://school.example/uploads/seed/course-12.mp4", open.getStringExtra("url"));
        assertEquals("陪孩子玩的游戏", open.getStringExtra("title"));
        assertEquals(12, open.getIntExtra("id", 0));
        assertEquals(1, open.getIntExtra("cateId", 0));
        // Opening also records a click, and the stored clicks count reaches 2.
        await(() -> Store.num(server.store().find("videos", 12).get("clicks")) == 2);

        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The third category, position 2, has no courses; a wait for zero would pass at once, so
        // settle(300) gives the load time before zero is asserted.
        RecyclerView empty = courses(lessons, 2);
        settle(300);
        assertEquals(0, count(empty));

        // Offline, a new tab still shows its content instead of the empty image, and the first
        // page fills from cache with six courses.
        network(false);
        ParentSchoolActivity offline = openTab();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_parent_school_content).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.iv_empty).getVisibility());
        RecyclerView cached = courses(offline.getSupportFragmentManager().findFragmentById(R.id.fl_content), 0);
        await(() -> count(cached) == 6);
    }

    @Test
    public void tabListsItsCategoriesOnceWhenMadeAnewAndComesBackAfterARecreation() {
        logInOneChild();
        // The activity is built by hand so one controller can detach, reattach and recreate it.
        ActivityController<ParentSchoolActivity> controller = Robolectric.buildActivity(ParentSchoolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentSchoolActivity.class)).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment lessons = fragments.findFragmentById(R.id.fl_content);
        await(() -> count(courses(lessons, 0)) == 8);
        // Detaching and reattaching rebuilds the fragment's view; waiting for at least four titles
        // and then asserting exactly four catches titles added a second time.
        fragments.beginTransaction().detach(lessons).commitNow();
        fragments.beginTransaction().attach(lessons).commitNow();
        HorizontalScrollTabView tabs = controller.get().findViewById(R.id.scroll_view);
        await(() -> tabs.getAllTitle().size() >= 4);
        assertEquals(4, tabs.getAllTitle().size());

        // After recreate the restored activity holds one fragment, and its first page loads eight
        // courses again.
        controller.recreate();
        FragmentManager restored = controller.get().getSupportFragmentManager();
        assertEquals(1, restored.getFragments().size());
        await(() -> count(courses(restored.findFragmentById(R.id.fl_content), 0)) == 8);
    }

    @Test
    public void courseShowsVideoContentAndQuestionsTogglesFullscreenKeepsPositionAndTakesAQuestion() {
        logInOneChild();
        // The intent carries everything the page uses: video url, HTML content, title, video id 1
        // and category 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentSchoolDetailActivity.class)
                .putExtra("url", "http://school.example/uploads/seed/course-1.mp4")
                .putExtra("content", "<p>亲子共读的方法。</p>")
                .putExtra("title", "如何培养孩子的阅读习惯")
                .putExtra("id", 1)
                .putExtra("cateId", 1);
        ActivityController<ParentSchoolDetailActivity> controller =
                Robolectric.buildActivity(ParentSchoolDetailActivity.class, intent).setup();
        ParentSchoolDetailActivity course = controller.get();
        UniversalVideoView video = course.findViewById(R.id.videoView);
        // The video path is read through ShadowVideoView once set, and playback must have started.
        await(() -> "http://school.example/uploads/seed/course-1.mp4".equals(shadowVideo(video).getVideoPath()));
        assertTrue(video.isPlaying());
        // The course title appears as a text inside the media controller.
        assertTrue(find(course.findViewById(R.id.media_controller), "如何培养孩子的阅读习惯") != null);
        assertEquals(Arrays.asList("详情", "问答"), ((HorizontalScrollTabView) course.findViewById(R.id.scroll_view)).getAllTitle());
        WebView content = (WebView) page(course, 0).getView();
        // The first page is a WebView loaded with the content as data.
        assertEquals("<p>亲子共读的方法。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

        // Fullscreen hides the bottom layout, and back restores it without finishing the activity.
        click(find(course.findViewById(R.id.media_controller), "全屏"));
        assertEquals(View.GONE, course.findViewById(R.id.bottom_layout).getVisibility());
        course.onBackPressed();
        assertEquals(View.VISIBLE, course.findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(course.isFinishing());

        video.seekTo(5000);
        Bundle state = new Bundle();
        // Pause, save, stop and destroy run in lifecycle order, and the bundle takes the 5000 ms
        // position from the seek.
        controller.pause().saveInstanceState(state).stop().destroy();
        ParentSchoolDetailActivity again = Robolectric.buildActivity(ParentSchoolDetailActivity.class, intent).setup(state).get();
        // A new activity set up with that bundle resumes at 5000 ms.
        assertEquals(5000, ((UniversalVideoView) again.findViewById(R.id.videoView)).getCurrentPosition());

        // The second page is the Q&A list, which starts with three questions.
        View questions = page(again, 1).getView();
        RecyclerView list = ((SuperRecyclerView) questions.findViewById(R.id.rv_comment)).getRecyclerView();
        await(() -> count(list) == 3);
        assertEquals("每天读多长时间合适？", text(row(list, 0), R.id.tv_content));
        int before = server.store().table("video_comments").size();
        // An empty question is refused; after settle(200) the table size is unchanged, so nothing
        // was posted.
        click(questions.findViewById(R.id.btn_send));
        assertEquals("问题内容不能为空", latestToast());
        settle(200);
        assertEquals(before, server.store().table("video_comments").size());

        ((EditText) questions.findViewById(R.id.et_comment)).setText("孩子看书坐不住怎么办？");
        click(questions.findViewById(R.id.btn_send));
        // The new question is added at the top with the logged-in parent's name, and the input is
        // cleared.
        await(() -> count(list) == 4);
        assertEquals("孩子看书坐不住怎么办？", text(row(list, 0), R.id.tv_content));
        assertEquals("王芳", text(row(list, 0), R.id.tv_name));
        assertEquals("", ((EditText) questions.findViewById(R.id.et_comment)).getText().toString());
        Map<String, Object> added = server.store().first("video_comments", "content", "孩子看书坐不住怎么办？");
        // Store.str compares the stored ids as strings: video 1, parent 1, class 1.
        assertEquals("1", Store.str(added.get("videoid")));
        assertEquals("1", Store.str(added.get("parentsid")));
        assertEquals("1", Store.str(added.get("question_class")));
    }

    private static ParentSchoolActivity openTab() {
        // Opened with an explicit intent, the tab is returned only once it shows four titles.
        ParentSchoolActivity tab = open(ParentSchoolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentSchoolActivity.class));
        HorizontalScrollTabView tabs = tab.findViewById(R.id.scroll_view);
        await(() -> tabs.getAllTitle().size() == 4);
        return tab;
    }

    /** The course list of a category page of the tab's pager. */
    private static RecyclerView courses(Fragment lessons, int position) {
        // The pager creates its pages later, so this waits for the page at that position before
        // reading its rv_school list.
        await(() -> lessons.getChildFragmentManager().findFragmentByTag(switcherTag(position)) != null);
        View page = lessons.getChildFragmentManager().findFragmentByTag(switcherTag(position)).getView();
        return ((SuperRecyclerView) page.findViewById(R.id.rv_school)).getRecyclerView();
    }

    private static Fragment page(FragmentActivity activity, int position) {
        // Waits for the activity's own pager page at that position, which may not be created yet.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(switcherTag(position)) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(switcherTag(position));
    }

    private static String switcherTag(int position) {
        // The form is "android:switcher:", the pager id, ":", the position, so position 1 names
        // the second page.
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    private static ShadowVideoView shadowVideo(UniversalVideoView video) {
        // shadowOf takes the video view as a framework VideoView and returns its ShadowVideoView,
        // which exposes the path set on it.
        return shadowOf(video);
    }

    /** The first TextView under the root showing the text, or null. */
    private static View find(View root, String text) {
        // Searches depth-first, parent before children, and matches only the whole text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
