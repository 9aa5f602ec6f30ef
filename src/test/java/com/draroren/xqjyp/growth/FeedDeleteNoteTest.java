/*
 * Tests deleting a baby note through its delete control and the list dialog. Cancel is chosen
 * first, then delete, and the test checks the list, the toast, the store and a reloaded tab.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.fragment.ClassNoteFragment;

import org.junit.Test;

/** J18: delete a baby note after its confirm dialog. */
public class FeedDeleteNoteTest extends FeedTestBase {
    private static final String KITE = "周末去公园放风筝。";

    @Test
    public void noteGoesOnlyAfterDeleteIsChosen() {
        openTab();
        // Class notes on the other page have their delete control hidden.
        assertEquals(View.GONE, row(feed(ClassNoteFragment.class), "小一班春游：在植物园里找春天。")
                .findViewById(R.id.tv_delete).getVisibility());
        RecyclerView baby = feed(BabyNoteFragment.class);

        // Entry 1 cancels, so after the wait both notes are still listed.
        confirm(row(baby, KITE), 1);
        settle(300);
        assertEquals(2, baby.getAdapter().getItemCount());

        confirm(row(baby, KITE), 0);
        await(() -> baby.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", latestToast());
        // Deleting note 9 also removes its stored pictures.
        assertNull(server.store().find("dynamics", 9));
        assertTrue(server.store().select("dynamic_pics", "dynamicid", 9).isEmpty());

        tab = open(GrowthNoteActivity.class);
        // Waiting for the remaining note's row makes sure the reloaded list has loaded before
        // counting.
        row(feed(BabyNoteFragment.class), "小雨今天在美工区画了一幅春天的画。");
        assertEquals(1, feed(BabyNoteFragment.class).getAdapter().getItemCount());
    }

    /** Taps the row's delete, then the entry of its dialog (0 删除, 1 取消). */
    private static void confirm(View row, int entry) {
        click(row.findViewById(R.id.tv_delete));
        pick(entry);
    }
}
