package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The 动态 tab as the tests of the growth feed use it: its two pages, their rows, the "+" chooser. */
abstract class FeedTestBase extends AppTestBase {
    protected GrowthNoteActivity tab;

    protected GrowthNoteActivity openTab() {
        logInOneChild();
        tab = open(GrowthNoteActivity.class);
        return tab;
    }

    /** The tab's page of this exact class (ClassNoteFragment or BabyNoteFragment). */
    protected <T extends Fragment> T page(Class<T> page) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) return page.cast(f);
        }
        throw new AssertionError(page.getSimpleName() + " is not in the tab");
    }

    protected RecyclerView feed(Class<? extends Fragment> page) {
        return ((SuperRecyclerView) page(page).getView().findViewById(R.id.rv_baby)).getRecyclerView();
    }

    /** The row showing this caption, once the list has it; null if it does not come. */
    protected static View row(RecyclerView list, String caption) {
        View[] found = new View[1];
        try {
            await(() -> (found[0] = findRow(list, caption)) != null);
        } catch (AssertionError timedOut) {
            return null;
        }
        return found[0];
    }

    private static View findRow(RecyclerView list, String caption) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && caption.equals(text(holder.itemView, R.id.notice_lastmsg))) return holder.itemView;
        }
        return null;
    }

    /** Picks an entry of the "+" chooser (0 text, 1 photo, 2 audio, 3 video); returns what the tab started. */
    protected Intent choose(int position) {
        click(tab.findViewById(R.id.tv_right2));
        pick(position);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** Picks an entry of the latest list dialog (DialogPlus). */
    protected static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView entries = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
    }

    /** The comment lines a row shows ("name：text"). */
    protected static List<String> comments(View row) {
        LinearLayout lines = row.findViewById(R.id.ll_comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        return texts;
    }
}
