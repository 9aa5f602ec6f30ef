/*
 * Drives the leave screens against the test server: rows in the server store are moved in time so
 * they land in the month the list shows, then the list, the new-request form, the detail page and
 * revoking are checked. Each test opens the list from the home grid, and the form and detail
 * screens are reached from it with `follow`. After a form or detail screen finishes, the list is
 * handed a result by hand so that it reloads. `pickDateTime` fills a start or end time through the
 * date dialog and then the time dialog that follows it.
 */
package com.draroren.xqjyp.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.contrarywind.view.WheelView;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.func.home.leave.AddLeaveActivity;
import com.draroren.xqjyp.func.home.leave.AskForLeaveActivity;
import com.draroren.xqjyp.func.home.leave.LeaveDetialActivity;
import com.draroren.xqjyp.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** J45 leave requests by month, J46 a new request, J47 a request's detail, J48 revoking a pending one. */
public class LeaveTest extends HealthTestBase {
    /**
     * Epoch seconds taken once when the class loads; an `applytime` set to this puts a leave in
     * the current month, the one the list opens on.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    /**
     * Leave 1 is moved to now and leave 2 to the tenth of last month, so each month holds exactly
     * one of them.
     */
    @Test
    public void listShowsThisMonthThenThePickedMonth() throws Exception {
        YearMonth last = YearMonth.now().minusMonths(1);
        server.store().find("leaves", 1).put("applytime", NOW);
        server.store().find("leaves", 2).put("applytime", last.atDay(10).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        AskForLeaveActivity list = openCell("请假");
        assertEquals("请假", text(list, R.id.tv_title));
        await(() -> count(list, R.id.rv_leave_list) == 1);
        assertEquals("本月", text(list, R.id.tv_time_scope));
        View row = rows(list, R.id.rv_leave_list).get(0);
        assertEquals("王小雨的病假申请", text(row, R.id.tv_leave_title));
        assertEquals("已通过", text(row, R.id.tv_leave_status));
        assertEquals(LocalDate.now().toString(), text(row, R.id.tv_leave_time));

        // The year wheel is assumed to start four years before the current one, so the current
        // year is wheel item 4 and last month's year is item 3 or 4; the month wheel is
        // zero-based.
        click(list.findViewById(R.id.ll_choose_time));
        pickMonth(last.getYear(), last.getMonthValue());
        // The count is 1 both before and after the switch, so the row's title is also checked to
        // know it has been rebound to last month's leave.
        await(() -> text(list, R.id.tv_time_scope).equals(last.toString()) && count(list, R.id.rv_leave_list) == 1
                && text(rows(list, R.id.rv_leave_list).get(0), R.id.tv_leave_title).equals("王小雨的事假申请"));
        assertEquals("待审核", text(rows(list, R.id.rv_leave_list).get(0), R.id.tv_leave_status));
    }

    /**
     * The form stays open while it refuses, and the store keeps its three seeded leaves, until
     * every field is filled and the end comes after the start.
     */
    @Test
    public void newRequestNeedsEveryFieldAndAStartNotAfterTheEnd() throws Exception {
        AskForLeaveActivity list = openCell("请假");
        click(list.findViewById(R.id.tv_right));
        AddLeaveActivity add = follow(list);
        click(add.findViewById(R.id.btn_post_leave));
        assertEquals("请完整填写全部请假内容", latestToast());

        click(add.findViewById(R.id.ll_btn_leave_choose_type));
        // The type wheel fills asynchronously, so the test waits for its three items; item 1 is
        // the type later stored as `typeid` "2".
        Dialog typePicker = ShadowDialog.getLatestDialog();
        WheelView types = (WheelView) find(typePicker.getWindow().getDecorView(), WheelView.class, null).get(0);
        await(() -> types.getItemsCount() == 3);
        types.setCurrentItem(1);
        confirm(typePicker);
        assertEquals("事假", text(add, R.id.tv_leave_tpye));
        LocalDateTime start = LocalDate.now().plusDays(3).atTime(8, 0);
        pickDateTime(add, R.id.ll_btn_leave_choose_start_time, start);
        // The end is deliberately one hour before the start, to trigger the time error below.
        pickDateTime(add, R.id.ll_btn_leave_choose_end_time, start.minusHours(1));
        assertEquals(start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), text(add, R.id.tv_leave_start_time));
        ((EditText) add.findViewById(R.id.et_leave_content)).setText("   ");
        click(add.findViewById(R.id.btn_post_leave));
        assertEquals("请完整填写全部请假内容", latestToast());
        ((EditText) add.findViewById(R.id.et_leave_content)).setText("带孩子去医院复查");
        click(add.findViewById(R.id.btn_post_leave));
        assertEquals("时间选择错误，请确认！", latestToast());
        // The refused submissions wrote nothing: the table still has only its three seeded rows.
        assertEquals(3, server.store().table("leaves").size());

        pickDateTime(add, R.id.ll_btn_leave_choose_end_time, start.plusHours(9));
        click(add.findViewById(R.id.btn_post_leave));
        await(add::isFinishing);
        assertEquals("提交成功", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Map<String, Object> leave = server.store().find("leaves", 4);
        assertEquals("2", Store.str(leave.get("typeid")));
        assertEquals("1", Store.str(leave.get("childid")));
        assertEquals("1", Store.str(leave.get("apply_status")));
        assertEquals("带孩子去医院复查", leave.get("content"));
        // The stored times are in epoch seconds; `minute` turns them back into local
        // minute-precision times to compare with what the pickers set.
        assertEquals(start, minute(Store.num(leave.get("starttime"))));
        assertEquals(start.plusHours(9), minute(Store.num(leave.get("endtime"))));

        // The result the form sets is delivered to the list by hand, and the list then reloads and
        // shows the new pending request.
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        await(() -> count(list, R.id.rv_leave_list) == 1);
        assertEquals("待审核", text(rows(list, R.id.rv_leave_list).get(0), R.id.tv_leave_status));
    }

    @Test
    public void detailShowsTheRequestWithoutRevokeOnceApproved() throws Exception {
        server.store().find("leaves", 1).put("applytime", NOW);
        LeaveDetialActivity detail = openDetail();
        await(() -> text(detail, R.id.tv_leave_title).equals("王小雨的病假申请"));
        assertEquals("已通过", text(detail, R.id.tv_leave_status));
        assertEquals("申请人: 王小雨妈妈", text(detail, R.id.tv_leave_done_status));
        assertEquals("请假类型: 病假", text(detail, R.id.tv_leave_detail_type));
        // The expected times are formatted in the system zone, the way the screen shows them, so
        // the test holds in any time zone.
        assertEquals("开始时间: " + format(1740326400), text(detail, R.id.tv_leave_detail_start_time));
        assertEquals("结束时间: " + format(1740412800), text(detail, R.id.tv_leave_detail_end_time));
        assertEquals("请假事由: 感冒发烧，在家休息。", text(detail, R.id.tv_leave_detail_content));
        // Leave 1 is approved, so the revoke button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_leave_cancle).getVisibility());
    }

    @Test
    public void pendingRequestIsRevokedAndTheListShowsIt() throws Exception {
        // Leave 2 is pending; moved to now, it is the month's only row and the one `openDetail`
        // taps.
        server.store().find("leaves", 2).put("applytime", NOW);
        LeaveDetialActivity detail = openDetail();
        await(() -> text(detail, R.id.tv_leave_status).equals("待审核"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_leave_done).getVisibility());
        click(detail.findViewById(R.id.btn_leave_cancle));
        await(detail::isFinishing);
        assertEquals("撤销成功", latestToast());
        // Revoking writes status "4" to the stored leave.
        assertEquals("4", Store.str(server.store().find("leaves", 2).get("apply_status")));

        // `list` was set by `openDetail`; a cancelled result still makes the list reload, and its
        // row then shows the revoked state.
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        await(() -> text(rows(list, R.id.rv_leave_list).get(0), R.id.tv_leave_status).equals("已销假"));
    }

    /**
     * Null until `openDetail` runs; kept so a test can still drive the list after the detail
     * screen closes.
     */
    private AskForLeaveActivity list;

    /** Opens the list on this month and taps its only row. */
    private LeaveDetialActivity openDetail() throws Exception {
        list = openCell("请假");
        await(() -> count(list, R.id.rv_leave_list) == 1);
        click(rows(list, R.id.rv_leave_list).get(0).findViewById(R.id.rl_leave_item));
        LeaveDetialActivity detail = follow(list);
        assertEquals("请假详情", text(detail, R.id.tv_title));
        return detail;
    }

    private static void pickDateTime(Activity a, int id, LocalDateTime t) {
        click(a.findViewById(id));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are zero-based, hence the minus one.
        date.updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens a separate time dialog, which may not be the latest dialog
        // yet, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(t.getHour(), t.getMinute());
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the screen time to write the chosen time into its field before the test reads it.
        settle(50);
    }

    private static LocalDateTime minute(long epochSeconds) {
        // Seconds are zeroed because the pickers only set hours and minutes.
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).withSecond(0);
    }

    private static String format(long epochSeconds) {
        return minute(epochSeconds).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
