/*
 * Tests the stories page of the growth tab: paging, opening, deleting, pull-to-refresh and failing
 * requests. A story is seeded as a stories row plus a storylist row linking it to child 1. The
 * tab's third pager page is then shown, and rows are found by title through story. Deletes go
 * through a long press and the list dialog chosen with pick. Refreshes go through pull, which
 * starts the SwipeRefreshLayout and then calls its listener.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.fragment.BabyStoryFragment;
import com.draroren.xqjyp.func.home.story.StoryDetailActivity;
import com.draroren.xqjyp.server.Json;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import java.util.Map;

/** J78: the child's stories, the third page of the 动态 tab — more by the last id, a tap opens one, a long press deletes. */
public class BabyStoriesTest extends FeedTestBase {

    @Test
    public void myChildsStoriesPageOpenInTheStoryDetailAndDeleteOnLongPress() throws Exception {
        // Six class-1 stories, each linked to child 1 with rising dates, so 第6个故事 is the newest.
        for (int k = 1; k <= 6; k++) {
            Map<String, Object> story = server.store().insert("stories", Json.obj("class_id", 1, "title", "第" + k + "个故事"));
            server.store().insert("storylist", Json.obj("childid", 1, "sid", story.get("id"), "pid", 1, "pname", "王芳",
                    "date", 1741100000L + k));
        }
        openTab();
        ((ViewPager) tab.findViewById(R.id.story_view_pager)).setCurrentItem(2);
        RecyclerView list = feed(BabyStoryFragment.class);
        View newest = story(list, "第6个故事");
        assertTrue(list.isShown() && newest.isShown() && newest.getHeight() > 0);
        SuperRecyclerView storyView = page(BabyStoryFragment.class).getView().findViewById(R.id.rv_baby);
        // Once rows are shown, the SuperRecyclerView's progress view must no longer be visible.
        assertNotEquals(View.VISIBLE, storyView.getProgressView().getVisibility());
        // The 6 newest come first; the child's two seed stories come as the list nears its end (the class's one never).
        story(list, "月亮船");
        // 6 inserted stories plus the child's two earlier ones gives 8 rows.
        assertEquals(8, list.getAdapter().getItemCount());

        click(story(list, "月亮船"));
        // The tap starts the story detail from the tab activity, so follow is given the tab.
        StoryDetailActivity detail = follow(tab);
        await(() -> text(detail, R.id.tv_story_title).equals("月亮船"));

        story(list, "月亮船").performLongClick();
        // Entry 0 of the long-press dialog deletes: 8 rows become 7, and the storylist link of
        // story 1 to child 1 leaves the store.
        pick(0);
        await(() -> list.getAdapter().getItemCount() == 7);
        assertNull(server.store().first("storylist", "childid", 1, "sid", 1));

        // A pull reloads the page from its first story: one added since comes first.
        Map<String, Object> added = server.store().insert("stories", Json.obj("class_id", 1, "title", "新故事"));
        server.store().insert("storylist", Json.obj("childid", 1, "sid", added.get("id"), "pid", 1, "pname", "王芳",
                "date", 1741200000L));
        pull(page(BabyStoryFragment.class).getView());
        // The check is at least six rather than nine because the refresh reloads from the first
        // page instead of appending.
        await(() -> list.getAdapter().getItemCount() >= 6);
        // The newly linked story has the latest date, so it is row 0.
        assertEquals("新故事", text(row(list, 0), R.id.tv_video_title));
    }

    @Test
    public void storyDeleteOrListFailingShowsAsAFailure() throws Exception {
        openTab();
        ((ViewPager) tab.findViewById(R.id.story_view_pager)).setCurrentItem(2);
        View page = page(BabyStoryFragment.class).getView();
        SwipeRefreshLayout spinner = page.findViewById(R.id.swipe_container);
        // The first load must end before counting, or the count could change under the test.
        await(() -> !spinner.isRefreshing());
        RecyclerView list = feed(BabyStoryFragment.class);
        int shown = count(list);
        // With every link gone, the server refuses the delete.
        server.store().table("storylist").clear(); // deleted elsewhere meanwhile
        row(list, 0).performLongClick();
        pick(0);
        await(() -> "删除失败".equals(latestToast()));
        // A refused delete leaves the row in the list and shows 删除失败.
        assertEquals(shown, count(list));

        // A null row in the table makes the server answer the list request with status 500.
        server.store().table("storylist").add(null); // a broken row: the backend answers 500
        pull(page);
        await(() -> !spinner.isRefreshing());
        // The null row is removed first, so only the password change acts on the next pull.
        server.store().table("storylist").remove(null);
        server.store().find("parents", 1).put("password", "changed elsewhere"); // refused, with no data
        pull(page);
        // Each failing refresh must still stop the spinner; that is the only check for these two
        // cases.
        await(() -> !spinner.isRefreshing());
    }

    /** The row showing this story title, once the list has it. */
    private static View story(RecyclerView list, String title) {
        // Unlike row, a title that never shows is not turned into null, so the failure from await
        // ends the test.
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                layOut(list);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && title.equals(text(holder.itemView, R.id.tv_video_title))) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
