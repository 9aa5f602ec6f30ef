/*
 * Drives the attendance screens as a user would: the attendance tab of the logged-in child, the
 * photo taken at a swipe, and the monthly statistics screen opened from the home grid. Each test
 * reads the backend's seeded store to know which rows to expect. It then taps buttons, picks dates
 * and switches class through the app's own dialogs, and uses await until the list shows the
 * reloaded data. The private helpers unwrap a SuperRecyclerView to its RecyclerView, lay it out so
 * rows exist, read a row's text columns, and search a dialog's view tree by type and text.
 */
package com.draroren.xqjyp.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.AttendActivity;
import com.draroren.xqjyp.activity.AttendPhotoDetailActivity;
import com.draroren.xqjyp.activity.AttendaceActivity;
import com.draroren.xqjyp.activity.HomeActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.server.Json;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** J10 attendance tab, J11 attendance photo, J12 monthly sign-in/sign-out statistics. */
public class AttendTest extends AppTestBase {

    @Test
    public void tabShowsTodaysSwipesAndAPickedDayWithoutSwipes() {
        logInOneChild();
        AttendActivity tab = openTab();
        // The store query for child 1 with day 0 returns the same two rows that openTab waits for.
        assertEquals(2, server.store().select("attendance", "childid", 1, "day", 0).size());
        // The expected count depends on today's date: on the 15th the label must read 2出勤记录, on
        // the 1st it must read 1出勤记录.
        assertEquals((LocalDate.now().getDayOfMonth() > 1 ? 2 : 1) + "出勤记录", text(tab, R.id.tv_attend_label));
        // Row 0 is the card swipe and row 1 the teacher's sign-in, which has no temperature and
        // shows "-".
        View card = row(tab, R.id.rv_attend, 0), teacher = row(tab, R.id.rv_attend, 1);
        assertEquals("3056781234", text(card, R.id.tv_attend_card));
        assertEquals("36.8", text(card, R.id.tv_attend_temp));
        assertEquals("教师签到", text(teacher, R.id.tv_attend_card));
        assertTrue(text(teacher, R.id.tv_attend_time).endsWith(" 16:55"));
        assertEquals("-", text(teacher, R.id.tv_attend_temp));

        click(tab.findViewById(R.id.tv_right));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = find(picker.getWindow().getDecorView(), WheelView.class, null);
        ((WheelView) wheels.get(0)).setCurrentItem(3);
        click(find(picker.getWindow().getDecorView(), TextView.class, "确定").get(0));
        await(() -> text(tab, R.id.tv_attend_label).equals("0出勤记录"));
        // The emptied list must stay shown instead of being hidden.
        assertEquals(0, recycler(tab, R.id.rv_attend).getAdapter().getItemCount());
        assertTrue(recycler(tab, R.id.rv_attend).isShown());
    }

    @Test
    public void photoButtonOpensTheSwipePhotoOrSaysThereIsNone() throws Exception {
        logInOneChild();
        AttendActivity tab = openTab();
        // The teacher's row has no photo, so only a toast appears.
        click(row(tab, R.id.rv_attend, 1).findViewById(R.id.btn_attend_photo));
        assertEquals("暂无照片！", latestToast());

        click(row(tab, R.id.rv_attend, 0).findViewById(R.id.btn_attend_photo));
        AttendPhotoDetailActivity photo = follow(tab);
        // The swipe row's photo URL must be the one stored for attendance record 3.
        assertEquals(server.store().find("attendance", 3).get("photo"), photo.getIntent().getStringExtra("picUrl"));
        ImageView image = photo.findViewById(R.id.iv_attend_photo);
        // Picasso hands results over in batches after a short delay of the clock.
        await(() -> {
            // Each poll moves the looper clock 250 ms ahead so that Picasso's delayed batch runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void statisticsShowEachDayOfTheMonthAndReloadForMonthAndNursery() throws Exception {
        // Moving class 1 to a new second nursery makes the switch dialog list two classes.
        server.store().insert("nurseries", Json.obj("id", 2, "nurseryname", "明天幼儿园"));
        server.store().find("classes", 1).put("nurseryid", 2);
        // The two-children login leads to the chooser, and its first row must select child id 2.
        Activity chooser = follow(logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD));
        RecyclerView babies = chooser.findViewById(R.id.rv_choose_baby);
        layOut(babies);
        click(babies.getLayoutManager().findViewByPosition(0));
        assertEquals(2, PrefsHolder.loginPrefs.getInt("childrenid", 0));
        HomeActivity home = open(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.guidance_list);
        layOut(grid);
        // Position 0 of the home grid opens the statistics screen.
        click(grid.getLayoutManager().findViewByPosition(0));
        AttendaceActivity stats = follow(home);
        assertEquals("考勤统计", text(stats, R.id.tv_title));
        int today = LocalDate.now().getDayOfMonth();
        // There is one row per day from the 1st to today; the last row is today's, with a sign-in
        // at 08:20 and no sign-out.
        await(() -> recycler(stats, R.id.sign_list).getAdapter().getItemCount() == today);
        assertEquals(LocalDate.now().toString(), column(row(stats, R.id.sign_list, today - 1), 0));
        assertEquals("08:20", column(row(stats, R.id.sign_list, today - 1), 1));
        assertEquals("未签退", column(row(stats, R.id.sign_list, today - 1), 2));

        click(stats.findViewById(R.id.tv_right));
        DatePickerDialog monthPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        YearMonth last = YearMonth.now().minusMonths(1);
        // DatePickerDialog months start at 0, hence the minus 1. The list must then hold every day
        // of the previous month, for example 28 rows after a February of a non-leap year.
        monthPicker.updateDate(last.getYear(), last.getMonthValue() - 1, 2);
        monthPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> recycler(stats, R.id.sign_list).getAdapter().getItemCount() == last.lengthOfMonth());
        assertEquals(last.atDay(1).toString(), column(row(stats, R.id.sign_list, 0), 0));
        assertEquals("未签到", column(row(stats, R.id.sign_list, 0), 1));

        assertEquals(View.VISIBLE, stats.findViewById(R.id.btn_switch).getVisibility());
        click(stats.findViewById(R.id.btn_switch));
        ListView classes = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).get(0);
        assertEquals(2, classes.getAdapter().getCount());
        // The class being shown is marked with √.
        assertEquals("阳光幼儿园 中二班  √", classes.getAdapter().getItem(0));
        assertEquals("明天幼儿园 小一班", classes.getAdapter().getItem(1));
        // Picking the other class reloads the current month, whose last row then has no sign-in.
        classes.performItemClick(null, 1, 1);
        await(() -> recycler(stats, R.id.sign_list).getAdapter().getItemCount() == today
                && column(row(stats, R.id.sign_list, today - 1), 1).equals("未签到"));

        // A volume key must not close the screen; back must.
        stats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(stats.isFinishing());
        stats.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(stats.isFinishing());
    }

    private static AttendActivity openTab() {
        // The isTab extra opens the screen as the tab; the wait needs both the adapter and the two
        // seeded rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendActivity.class).putExtra("isTab", true);
        AttendActivity tab = open(AttendActivity.class, intent);
        await(() -> recycler(tab, R.id.rv_attend).getAdapter() != null
                && recycler(tab, R.id.rv_attend).getAdapter().getItemCount() == 2);
        return tab;
    }

    private static RecyclerView recycler(Activity a, int id) {
        return ((SuperRecyclerView) a.findViewById(id)).getRecyclerView();
    }

    /** The row at the position, after a layout pass. */
    private static View row(Activity a, int id, int position) {
        RecyclerView list = recycler(a, id);
        // The layout pass before the scroll creates rows; the pass after it binds the target row.
        // findViewByPosition gives null for a row that is still off screen.
        layOut(list);
        list.scrollToPosition(position);
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String column(View row, int i) {
        // Assumes the row's root is a LinearLayout whose children are TextViews, one per column.
        return ((TextView) ((LinearLayout) row).getChildAt(i)).getText().toString();
    }

    /** The views of the type under the root (with the text, when one is given). */
    private static List<View> find(View root, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        // A text filter casts each match to TextView, so a text should be given only with TextView
        // types.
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
