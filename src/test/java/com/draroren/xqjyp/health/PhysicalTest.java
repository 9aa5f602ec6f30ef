/*
 * Checks the child's physical examination list and detail against the test server store. Rows are
 * inserted or edited in the `health_exams` table before the list opens, and the list orders them
 * by `addtime`, newest first. A row opens its detail only when its exam has data, and the detail
 * opens the report in a web view only when `report_url` is set.
 */
package com.draroren.xqjyp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseWebViewActivity;
import com.draroren.xqjyp.func.home.physical.PhysicalExaminationActivity;
import com.draroren.xqjyp.func.home.physical.PhysicalExaminationDetailActivity;
import com.draroren.xqjyp.server.Json;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

/** J52 the child's physical examinations, J53 one examination and its attachment. */
public class PhysicalTest extends HealthTestBase {

    @Test
    public void listShowsTheChildsExaminationsNewestFirstAndOpensOnlyFilledOnes() throws Exception {
        // The latest `addtime` puts this exam first, and its empty fields make it the exam with no
        // data entered.
        server.store().insert("health_exams", Json.obj("childid", 1, "health_name", "入园体检", "addtime", 1741000000L,
                "height", "", "weight", "", "content", "", "report_url", ""));
        PhysicalExaminationActivity list = openCell("体检");
        assertEquals("体检", text(list, R.id.tv_title));
        // Two seeded exams plus the one inserted here.
        await(() -> count(list, R.id.rv_health_list) == 3);
        List<View> rows = rows(list, R.id.rv_health_list);
        assertEquals("入园体检", text(rows.get(0), R.id.tv_health_name));
        assertEquals("2025年春季体检", text(rows.get(1), R.id.tv_health_name));
        assertEquals("2024年秋季体检", text(rows.get(2), R.id.tv_health_name));
        // The row shows the local date of the seeded exam's `addtime`, so the expected value is
        // worked out in the system zone.
        assertEquals(Instant.ofEpochSecond(1740758400L).atZone(ZoneId.systemDefault()).toLocalDate().toString(),
                text(rows.get(1), R.id.tv_health_time));

        click(rows.get(0).findViewById(R.id.ll_btn_check));
        assertEquals("尚未录入数据!", latestToast());
        // The empty exam only shows a toast; no activity is started.
        assertNull(shadowOf(list).getNextStartedActivity());
        click(rows.get(1).findViewById(R.id.ll_btn_check));
        PhysicalExaminationDetailActivity detail = follow(list);
        // The second row is seeded exam 2, passed to the detail screen as the string extra
        // `health_id`.
        assertEquals("2", detail.getIntent().getStringExtra("health_id"));
    }

    @Test
    public void scrollingLoadsTheOlderExaminationsAfterTheFirstPage() throws Exception {
        // Nine newer exams plus the two seeded make eleven, more than the first page holds.
        for (int i = 1; i <= 9; i++) {
            server.store().insert("health_exams", Json.obj("childid", 1, "health_name", "晨检" + i,
                    "addtime", 1741000000L + i, "content", "正常", "report_url", ""));
        }
        PhysicalExaminationActivity list = openCell("体检");
        // The first page holds at least ten rows, so the oldest seeded exam is not loaded yet.
        await(() -> count(list, R.id.rv_health_list) >= 10);
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.rv_health_list)).getRecyclerView();
        // Lays the list out first so it has children to scroll; the scroll reaches the end and
        // loads the next page.
        rows(rv);
        rv.scrollBy(0, 200);
        await(() -> count(list, R.id.rv_health_list) == 11);
        rv.scrollToPosition(10);
        // After all pages have loaded, the oldest seeded exam is the last row.
        assertEquals("2024年秋季体检", text(rows(rv).get(rv.getChildCount() - 1), R.id.tv_health_name));
    }

    @Test
    public void detailShowsTheExaminationAndOpensItsAttachmentIfThereIsOne() throws Exception {
        // Exam 1 loses its report while exam 2 keeps one; exam 2 is newer, so it is row 0 and exam
        // 1 is row 1.
        server.store().find("health_exams", 1).put("report_url", "");
        PhysicalExaminationActivity list = openCell("体检");
        await(() -> count(list, R.id.rv_health_list) == 2);
        click(rows(list, R.id.rv_health_list).get(0).findViewById(R.id.ll_btn_check));
        PhysicalExaminationDetailActivity detail = follow(list);
        assertEquals("体检详情", text(detail, R.id.tv_title));
        await(() -> text(detail, R.id.tv_health_height).equals("身高：101.0 cm"));
        assertEquals("体重：15.8 kg", text(detail, R.id.tv_health_weight));
        assertEquals("体检描述：视力正常，建议多补充钙质。", text(detail, R.id.tv_health_content));
        click(detail.findViewById(R.id.btn_check_attach));
        BaseWebViewActivity attachment = follow(detail);
        assertEquals("附件详情", text(attachment, R.id.tv_title));
        WebView page = attachment.findViewById(R.id.wv_ques_detail);
        // The web view loads exam 2's `report_url` exactly as stored.
        assertEquals(server.store().find("health_exams", 2).get("report_url"), shadowOf(page).getLastLoadedUrl());

        click(rows(list, R.id.rv_health_list).get(1).findViewById(R.id.ll_btn_check));
        PhysicalExaminationDetailActivity noReport = follow(list);
        await(() -> text(noReport, R.id.tv_health_height).equals("身高：98.5 cm"));
        click(noReport.findViewById(R.id.btn_check_attach));
        assertEquals("暂无体检附件！", latestToast());
        // With no report the button only shows a toast and starts nothing.
        assertNull(shadowOf(noReport).getNextStartedActivity());
    }
}
