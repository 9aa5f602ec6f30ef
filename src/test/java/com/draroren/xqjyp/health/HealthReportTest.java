/*
 * Robolectric tests open the health report menu from a home cell and check the tips web page, the
 * temperature list by month and the height and weight list by year. Before any screen opens, they
 * rewrite time fields of seeded rows in the server's store. This fixes which records fall in the
 * current month or year, relative to the clock at run time. Each list is awaited until its row
 * count is 1, because the screens fill in later.
 */
package com.draroren.xqjyp.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseWebViewActivity;
import com.draroren.xqjyp.func.home.healthreport.FuncChooseActivity;
import com.draroren.xqjyp.func.home.healthreport.FuncDisplayActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.List;

/** J49 health report menu and tips, J50 temperatures by month, J51 height and weight by year. */
public class HealthReportTest extends HealthTestBase {
    /**
     * Seconds since the epoch, matching the toEpochSecond values written below; it is fixed once,
     * when the class loads.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @Test
    public void menuOpensTheHealthTips() throws Exception {
        FuncChooseActivity menu = openCell("健康报告");
        assertEquals("健康报告", text(menu, R.id.tv_title));
        click(menu.findViewById(R.id.tv_right));
        BaseWebViewActivity tips = follow(menu);
        assertEquals("健康小提示", text(tips, R.id.tv_title));
        WebView page = tips.findViewById(R.id.wv_ques_detail);
        // The tips page loads a fixed health URL into its WebView.
        assertEquals("http://health.example/pmobile.php?s=/Health/refer", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void temperaturesOfThisMonthThenThePickedOneWithAnArrowOutsideTheNormalRange() throws Exception {
        YearMonth last = YearMonth.now().minusMonths(1);
        // Record 2 is set to now and record 3 to 08:30 local time on the 5th of last month, so
        // this month holds only record 2.
        server.store().find("temp_records", 2).put("temp_time", NOW);
        server.store().find("temp_records", 3).put("temp_time", last.atDay(5).atTime(8, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
        FuncDisplayActivity temps = openDisplay(R.id.mBtnTemp);
        assertEquals("体温", text(temps, R.id.tv_title));
        await(() -> count(temps, R.id.rv_list) == 1);
        View row = rows(temps, R.id.rv_list).get(0);
        assertEquals("36.8℃", text(row, R.id.tv_child_temp));
        // 36.8℃ shows no arrow.
        assertEquals(View.GONE, row.findViewById(R.id.iv_temp_status).getVisibility());

        click(temps.findViewById(R.id.tv_right));
        // tv_right opens the month picker, and last month is chosen.
        pickMonth(last.getYear(), last.getMonthValue());
        // The count is 1 both before and after the switch, so the temperature value is also
        // checked to be sure the list changed.
        await(() -> count(temps, R.id.rv_list) == 1 && text(rows(temps, R.id.rv_list).get(0), R.id.tv_child_temp).equals("37.6℃"));
        row = rows(temps, R.id.rv_list).get(0);
        // LocalDate prints year-month-day with dashes, followed by the 08:30 set above.
        assertEquals("测量时间：" + last.atDay(5) + " 08:30", text(row, R.id.tv_temp_addtime));
        // 37.6℃ shows the arrow.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_temp_status).getVisibility());
    }

    @Test
    public void heightAndWeightOfThisYearThenThePickedOne() throws Exception {
        int year = LocalDate.now().getYear();
        // Records 1 to 3 are dated two years back, last year and now; only record 3 is in this
        // year.
        server.store().find("hw_records", 1).put("hw_time", epoch(year - 2));
        server.store().find("hw_records", 2).put("hw_time", epoch(year - 1));
        server.store().find("hw_records", 3).put("hw_time", NOW);
        FuncDisplayActivity hw = openDisplay(R.id.mBtnHaW);
        assertEquals("身高体重", text(hw, R.id.tv_title));
        await(() -> count(hw, R.id.rv_list) == 1);
        View row = rows(hw, R.id.rv_list).get(0);
        assertEquals("101.0cm", text(row, R.id.tv_child_height));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_height_status).getVisibility());
        // The weight arrow is INVISIBLE rather than GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_weight_status).getVisibility());

        click(hw.findViewById(R.id.tv_right));
        // January of last year is picked, yet record 2 is dated June, so the list goes by year.
        pickMonth(year - 1, 1);
        // As with temperatures, the value is checked because the count stays 1.
        await(() -> count(hw, R.id.rv_list) == 1 && text(rows(hw, R.id.rv_list).get(0), R.id.tv_child_height).equals("99.8cm"));
        List<View> rows = rows(hw, R.id.rv_list);
        assertEquals("15.1kg", text(rows.get(0), R.id.tv_child_weight));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_weight_status).getVisibility());
    }

    private static FuncDisplayActivity openDisplay(int button) throws Exception {
        FuncChooseActivity menu = openCell("健康报告");
        click(menu.findViewById(button));
        return follow(menu);
    }

    private static long epoch(int year) {
        // 1 June at local midnight, far from any year boundary.
        return LocalDate.of(year, 6, 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
