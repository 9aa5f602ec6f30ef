/*
 * Tests the baby notes page of the growth tab: paging by the last id, refresh, and what the page
 * shows offline. Notes are inserted through note as typeid 4 rows for child 1, and rows are found
 * by caption through the base class.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.server.Json;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** J14: my baby's notes — first page, more by the last id, pull to refresh, the cached page offline. */
public class FeedBabyNotesTest extends FeedTestBase {

    @Test
    public void babyNotesPageByTheLastIdRefreshAndShowTheCacheOffline() {
        // Kept so the table can be cleared later, after the network is off.
        List<Map<String, Object>> notes = server.store().table("dynamics");
        for (int k = 1; k <= 11; k++) {
            server.store().insert("dynamics", note("第" + k + "条记事", 1741100000L + k));
        }
        openTab();
        RecyclerView baby = feed(BabyNoteFragment.class);
        assertNotNull(row(baby, "第11条记事"));
        // The first page holds the 10 newest; the rest (older than the last id) come as the list nears its end.
        assertNotNull(row(baby, "小雨今天在美工区画了一幅春天的画。"));
        // 11 inserted notes plus the two earlier ones gives 13 rows.
        assertEquals(13, baby.getAdapter().getItemCount());

        server.store().insert("dynamics", note("刚刚添加的记事", 1741200000L));
        // Calls the page's refresh directly; the newest note then sits at position 0.
        page(BabyNoteFragment.class).onRefresh();
        assertEquals(0, baby.getChildAdapterPosition(row(baby, "刚刚添加的记事")));

        // Offline and with the table emptied, the reopened tab can only show the saved first page:
        // 10 rows, the new note among them.
        network(false);
        notes.clear();
        tab = open(GrowthNoteActivity.class);
        assertNotNull(row(feed(BabyNoteFragment.class), "刚刚添加的记事"));
        assertEquals(10, feed(BabyNoteFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void offlineLoadMoreAddsTheCachedPageNoMore() {
        for (int k = 1; k <= 25; k++) server.store().insert("dynamics", note("第" + k + "条记事", 1741100000L + k));
        openTab();
        RecyclerView baby = feed(BabyNoteFragment.class);
        // 25 notes give two pages of 10 once the list has scrolled, which makes 20 rows.
        await(() -> count(baby) == 20);
        network(false);
        // Reaching row 19 asks for more while offline; after the wait the count still stays 20.
        row(baby, 19);
        settle(300);
        assertEquals(20, count(baby));
    }

    private static Map<String, Object> note(String caption, long addtime) {
        return Json.obj("typeid", 4, "nurseryid", 1, "classid", 1, "childid", 1, "userid", 1, "usertyperid", 2,
                "username", "王小雨妈妈", "avatar", "", "caption", caption, "is_banji", 0, "addtime", addtime);
    }
}
