package com.draroren.xqjyp.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.HomeActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Opens the health screens from the home grid and reads their lists and pickers. */
abstract class HealthTestBase extends AppTestBase {

    /** Logs in the one-child parent and opens the home grid cell with this text. */
    static <T extends Activity> T openCell(String text) throws Exception {
        logInOneChild();
        HomeActivity home = open(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.guidance_list);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (!find(cell, TextView.class, text).isEmpty()) {
                click(cell);
                T screen = follow(home);
                shadowOf(home).clearNextStartedActivities();
                return screen;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** The rows of a SuperRecyclerView, laid out. */
    static List<View> rows(Activity a, int id) {
        return rows(((SuperRecyclerView) a.findViewById(id)).getRecyclerView());
    }

    static List<View> rows(RecyclerView list) {
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The item count of the list as shown: -1 while it is hidden (loading) or has no adapter. */
    static int count(Activity a, int id) {
        RecyclerView list = ((SuperRecyclerView) a.findViewById(id)).getRecyclerView();
        return list.getAdapter() == null || !list.isShown() ? -1 : list.getAdapter().getItemCount();
    }

    /** Turns the open time picker's year and month wheels to the given ones and confirms. */
    static void pickMonth(int year, int month) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = find(picker, WheelView.class, null);
        ((WheelView) wheels.get(0)).setCurrentItem(year - (LocalDate.now().getYear() - 4));
        ((WheelView) wheels.get(1)).setCurrentItem(month - 1);
        confirm(ShadowDialog.getLatestDialog());
    }

    static void confirm(Dialog picker) {
        click(find(picker.getWindow().getDecorView(), TextView.class, "确定").get(0));
    }

    /** The views of the type under the root (with the text, when one is given). */
    static List<View> find(View root, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }
}
