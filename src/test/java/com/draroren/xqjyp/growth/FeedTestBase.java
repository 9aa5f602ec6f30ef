package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

import java.lang.reflect.Field;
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

    /**
     * Pulls a page down with a finger from near its top (events in the page's own coordinates), as a user refreshes
     * it. The pull must start a refresh; the layout then calls its listener at the end of the circle's animation,
     * which needs drawn frames that Robolectric does not draw, so that call is made here.
     */
    protected static void pull(View page) throws Exception {
        float x = page.getWidth() / 2f, y = 10;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + 400, 0));
        SwipeRefreshLayout pulled = refreshing(page);
        assertNotNull("the pull started no refresh", pulled);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();
    }

    private static SwipeRefreshLayout refreshing(View view) {
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) return (SwipeRefreshLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeRefreshLayout found = refreshing(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
