/*
 * Tests liking and unliking a baby note. The like shows in the row's likes line and is stored for
 * note 9 and user 1. It survives reopening the tab as a checked toggle, and a second tap removes
 * both.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;

import org.junit.Test;

/** J17: like and unlike a note. */
public class FeedLikeTest extends FeedTestBase {
    private static final String KITE = "周末去公园放风筝。";

    @Test
    public void likeThenUnlikeShowsAtOnceAndAfterAReload() {
        openTab();
        RecyclerView baby = feed(BabyNoteFragment.class);
        // A note with no likes hides its likes line.
        assertEquals(View.GONE, row(baby, KITE).findViewById(R.id.tv_likes).getVisibility());
        click(row(baby, KITE).findViewById(R.id.iv_favourite));
        await(() -> row(baby, KITE).findViewById(R.id.tv_likes).getVisibility() == View.VISIBLE);
        // The likes line is a heart followed by the likers' names.
        assertEquals("♥ 王小雨妈妈", text(row(baby, KITE), R.id.tv_likes));
        assertEquals("点赞成功", latestToast());
        assertNotNull(server.store().first("dynamic_likes", "dynamicid", 9, "userid", 1));

        // Reopening the tab rebuilds the rows from the server, so the checked toggle reflects the
        // stored like.
        tab = open(GrowthNoteActivity.class);
        RecyclerView reloaded = feed(BabyNoteFragment.class);
        assertTrue(((ToggleButton) row(reloaded, KITE).findViewById(R.id.iv_favourite)).isChecked());
        click(row(reloaded, KITE).findViewById(R.id.iv_favourite));
        // Unliking hides the line again once no like is left.
        await(() -> row(reloaded, KITE).findViewById(R.id.tv_likes).getVisibility() == View.GONE);
        assertFalse(((ToggleButton) row(reloaded, KITE).findViewById(R.id.iv_favourite)).isChecked());
        assertNull(server.store().first("dynamic_likes", "dynamicid", 9, "userid", 1));
    }
}
