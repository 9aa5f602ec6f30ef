/*
 * Tests commenting on a baby note and deleting comments on the growth tab. The first test types
 * into the comment dialog and checks the row, the toast, the stored comment and a reloaded tab.
 * The second checks that only the logged-in parent's comment lines react to a tap, deletes one,
 * and refreshes to see the next comment move into the row.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** J15 comment on a note, J16 delete my own comment. */
public class FeedCommentTest extends FeedTestBase {
    /**
     * KITE is note 9 and DRAWING note 8 in the store; both are baby notes of child 1.
     */
    private static final String KITE = "周末去公园放风筝。", DRAWING = "小雨今天在美工区画了一幅春天的画。";

    @Test
    public void commentShowsAtOnceAndAfterAReload() {
        openTab();
        RecyclerView baby = feed(BabyNoteFragment.class);
        click(row(baby, KITE).findViewById(R.id.tv_comment));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("风筝飞得真高");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> comments(row(baby, KITE)).contains("王小雨妈妈：风筝飞得真高"));
        assertEquals("评论成功", latestToast());
        // The comment is stored for note 9 under user 1, the logged-in parent.
        Map<String, Object> stored = server.store().first("dynamic_comments", "dynamicid", 9);
        assertEquals("风筝飞得真高", stored.get("content"));
        assertEquals("1", String.valueOf(stored.get("userid")));

        // Reopening the tab reloads from the server, so the comment must come back from the store,
        // and only once.
        tab = open(GrowthNoteActivity.class);
        assertEquals(List.of("王小雨妈妈：风筝飞得真高"), comments(row(feed(BabyNoteFragment.class), KITE)));
    }

    @Test
    public void onlyMyOwnCommentCanBeDeleted() {
        openTab();
        RecyclerView baby = feed(BabyNoteFragment.class);
        View drawing = row(baby, DRAWING);
        assertEquals(List.of("王小雨妈妈：谢谢老师！", "李安安爸爸：画得真好。", "王小雨妈妈：回家也一直在画。"), comments(drawing));
        // Keeping the latest dialog shows whether the next tap opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(commentLine(drawing, 1));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        click(commentLine(drawing, 0));
        // Entry 0 deletes comment 3; note 8 keeps its other three stored comments.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> !comments(row(baby, DRAWING)).contains("王小雨妈妈：谢谢老师！"));
        assertNull(server.store().find("dynamic_comments", 3));
        assertEquals(3, server.store().select("dynamic_comments", "dynamicid", 8).size());

        page(BabyNoteFragment.class).onRefresh();
        // The row shows three comment lines; after the refresh, the next stored comment takes the
        // freed place at the end.
        await(() -> comments(row(baby, DRAWING)).contains("李安安爸爸：下次一起去写生吧！"));
        assertEquals(List.of("李安安爸爸：画得真好。", "王小雨妈妈：回家也一直在画。", "李安安爸爸：下次一起去写生吧！"),
                comments(row(baby, DRAWING)));
    }

    /**
     * Comment lines are the children of ll_comments, indexed in display order.
     */
    private static View commentLine(View row, int index) {
        return ((LinearLayout) row.findViewById(R.id.ll_comments)).getChildAt(index);
    }
}
