/*
 * Robolectric tests of community questions, answers, evaluations and questionnaires, run with
 * PostingWebView as the WebView shadow so posted form pages can be checked. Tests seed or change
 * backend rows through server.store() before opening screens from the home grid, then read lists
 * through page and rowText. tap feeds touch events to rows that react to touch instead of clicks.
 * Form pages are checked by the URL and body the view posted, and by fetching the same page with
 * webPage.
 */
package com.draroren.xqjyp.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.AnswerQuesActivity;
import com.draroren.xqjyp.activity.EvaluationActivity;
import com.draroren.xqjyp.activity.EvaluationDetailActivity;
import com.draroren.xqjyp.activity.QuesNewDetailActivity;
import com.draroren.xqjyp.activity.QuestionNewActivity;
import com.draroren.xqjyp.activity.QuestionarieActivity;
import com.draroren.xqjyp.fragment.QuestionNewFragment;
import com.draroren.xqjyp.server.Json;
import com.draroren.xqjyp.server.Store;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** J65 community questions by class, J66 answering one, J67 evaluations, J68 questionnaires, J69 the form page. */
@Config(shadows = QaTest.PostingWebView.class)
public class QaTest extends AppTestBase {

    @Test
    public void questionsByClassPageOpenAQuestionAndAnswerIt() throws Exception {
        // The nursery (2) has another id than the child and the question's class (1).
        server.store().insert("nurseries", Json.obj("id", 2, "nurseryname", "明天幼儿园"));
        server.store().find("parents", 1).put("nurseryid", 2);
        server.store().find("qn_questions", 1).put("nurseryid", 2);
        // Eleven more class-1 questions in nursery 2, with addtime 1740600000 to 1740600010, give
        // twelve rows with the seeded one.
        for (int i = 0; i < 11; i++) {
            server.store().insert("qn_questions", Json.obj("class_id", 1, "nurseryid", 2, "parentsid", 2,
                    "title", "问题" + i, "content", "", "addtime", 1740600000 + i));
        }
        QuestionNewActivity screen = fromHome("家长问答", QuestionNewActivity.class);
        assertEquals("家长问答", text(screen, R.id.tv_title));
        HorizontalScrollTabView tabs = screen.findViewById(R.id.scroll_tab_view);
        // Titles load asynchronously, and two classes are expected.
        await(() -> tabs.getAllTitle().size() == 2);
        assertEquals(Arrays.asList("入园适应", "家庭教育"), tabs.getAllTitle());
        // on the strip's white background: the current title dark, the other grey
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // Only the first tab is current when the screen opens.
        assertEquals(0xFF333333, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) strip.getChildAt(1)).getCurrentTextColor());

        RecyclerView questions = page(screen, 0);
        // 11 inserted plus 1 seeded is 12, newest addtime first, so 问题10 (1740600010) leads and
        // the seeded question ends at 11.
        await(() -> count(questions) == 12);
        assertEquals("问题10", rowText(questions, 0, R.id.tv_qa_title));
        assertEquals("刚入园总是哭怎么办？", rowText(questions, 11, R.id.tv_qa_title));
        // The info line is the author, two spaces, then the date of the addtime in local time.
        assertEquals("王芳  " + day(1740585600), rowText(questions, 11, R.id.tv_qa_info));

        // The row opens through a touch listener, so a touch tap is sent, and the started intent
        // is built into a controller kept for a later pause and resume.
        tap(questions, 11);
        Intent open = shadowOf(screen).getNextStartedActivity();
        ActivityController<QuesNewDetailActivity> detailController =
                Robolectric.buildActivity(QuesNewDetailActivity.class, open).setup();
        QuesNewDetailActivity detail = detailController.get();
        // The question box's info line shows the question's content.
        assertEquals("已经两周了。", text(detail.findViewById(R.id.ll_question), R.id.tv_qa_info));
        RecyclerView answers = detail.findViewById(R.id.rv_answers);
        await(() -> count(answers) == 1);
        assertEquals("我家也是，坚持一个月就好了。", rowText(answers, 0, R.id.tv_qa_title));
        assertEquals("李强  " + day(1740672000), rowText(answers, 0, R.id.tv_qa_info));

        click(detail.findViewById(R.id.tv_right));
        AnswerQuesActivity answer = follow(detail);
        assertEquals("刚入园总是哭怎么办？", text(answer, R.id.tv_title));
        // The table size is recorded to prove an empty answer posts nothing.
        int before = server.store().table("qn_answers").size();
        click(answer.findViewById(R.id.btn_sumbit_answer));
        assertEquals("回答内容不能为空！", latestToast());
        settle(200);
        assertEquals(before, server.store().table("qn_answers").size());

        ((EditText) answer.findViewById(R.id.et_answer)).setText("每天早点接孩子，慢慢会好。");
        // The counter shows typed characters out of 500: the answer is 13 characters, both
        // punctuation marks included.
        assertEquals("13/500", text(answer, R.id.tv_tip_text_count));
        click(answer.findViewById(R.id.btn_sumbit_answer));
        // A successful submit finishes the screen and shows the success toast.
        await(answer::isFinishing);
        assertEquals("回答成功", latestToast());
        Map<String, Object> added = server.store().first("qn_answers", "answer_content", "每天早点接孩子，慢慢会好。");
        assertEquals("1", Store.str(added.get("question_id")));
        assertEquals("1", Store.str(added.get("parentsid")));

        // Pausing and resuming the detail reloads its answers, and the new one comes first.
        detailController.pause().resume();
        await(() -> count(answers) == 2);
        assertEquals("每天早点接孩子，慢慢会好。", rowText(answers, 0, R.id.tv_qa_title));

        // A pull that the backend refuses (the password was changed elsewhere) leaves the page empty.
        server.store().find("parents", 1).put("password", "000000");
        ((QuestionNewFragment) screen.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.view_pager + ":0")).onRefresh();
        // The refused refresh empties the list instead of keeping its twelve rows.
        await(() -> count(questions) == 0);
    }

    @Test
    public void aClassPageKeepsItsQuestionsOverARecreation() {
        logInOneChild();
        ActivityController<QuestionNewActivity> controller = Robolectric.buildActivity(QuestionNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionNewActivity.class)).setup();
        await(() -> count(page(controller.get(), 0)) == 1);
        // After recreate, page looks the fragment up in the new activity, whose class page must
        // load its one question again.
        controller.recreate();
        await(() -> count(page(controller.get(), 0)) == 1);
    }

    @Test
    public void evaluationsOpenTheirPageWithTheParentsData() throws Exception {
        EvaluationActivity screen = fromHome("成长测评", EvaluationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_question_cate);
        // Two evaluation categories are listed.
        await(() -> count(list) == 2);
        assertEquals("社会交往", rowText(list, 1, R.id.tv_qa_title));

        click(row(list, 1));
        EvaluationDetailActivity page = follow(screen);
        assertEquals("测评详情", text(page, R.id.tv_title));
        PostingWebView web = Shadow.extract(page.findViewById(R.id.wv_ques_detail));
        // The page is posted, not loaded: id 2 is in the URL, and the body carries parent, class,
        // wj_id 0 and nursery.
        assertEquals("http://uerb.net/pmobile.php?s=/GrowthEvaluation/show&id=2", web.postedUrl);
        assertEquals("parentsid=1&classid=1&wj_id=0&nurseryid=1", web.postedData);
        // webPage fetches what that post returns, which must contain the category title.
        assertTrue(webPage(web.postedUrl, web.postedData).contains("社会交往"));
        WebView view = page.findViewById(R.id.wv_ques_detail);
        // Links inside the page stay in the same view: the override returns true and the link
        // becomes the last loaded URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://uerb.net/pmobile.php?s=/GrowthEvaluation/next"));
        assertEquals("http://uerb.net/pmobile.php?s=/GrowthEvaluation/next", web.getLastLoadedUrl());
    }

    @Test
    public void questionnairesShowAnsweredOnesClosedAndOpenTheOthers() throws Exception {
        QuestionarieActivity screen = fromHome("问卷调查", QuestionarieActivity.class);
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.notice_list)).getRecyclerView();
        await(() -> count(list) == 2);
        assertEquals("小班入园适应问卷", rowText(list, 0, R.id.tv_qa_title));
        assertEquals("已答", rowText(list, 0, R.id.tv_qa_info));
        assertEquals("未答", rowText(list, 1, R.id.tv_qa_info));

        // Started activities are drained so the assertNull below sees only what the next click
        // starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        click(row(list, 0));
        // An answered questionnaire only shows a toast.
        assertEquals("该问卷已答!", latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(row(list, 1));
        EvaluationDetailActivity page = follow(screen);
        PostingWebView web = Shadow.extract(page.findViewById(R.id.wv_ques_detail));
        // An unanswered one opens the form page, and wj_id 2 repeats the questionnaire id from the
        // URL.
        assertEquals("http://uerb.net/pmobile.php?s=/Assess/show&id=2", web.postedUrl);
        assertEquals("parentsid=1&classid=1&wj_id=2&nurseryid=1", web.postedData);
        assertTrue(webPage(web.postedUrl, web.postedData).contains("家长满意度调查"));

        // An answer row for questionnaire 2 by parent 1, followed by a refresh, turns the second
        // row to answered.
        server.store().insert("assess_answers", Json.obj("assessid", 2, "parentsid", 1));
        screen.onRefresh();
        await(() -> "已答".equals(rowText(list, 1, R.id.tv_qa_info)));
    }

    /** Records what a page posts (the framework WebView has no engine under Robolectric). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set by postUrl and left package-private, so tests read them after Shadow.extract.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Only the last post is kept, with its body decoded as UTF-8.
            postedUrl = url;
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private static RecyclerView page(FragmentActivity activity, int position) {
        // This is the tag FragmentPagerAdapter gives the page at this position of view_pager.
        String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View page = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return ((SuperRecyclerView) page.findViewById(R.id.rv_questions)).getRecyclerView();
    }

    /** A finger tap on a row, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The point is the row's centre in the list's own coordinates, since getLeft and getTop
        // are relative to the parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // DOWN and UP come 50 ms apart at the same point with meta state 0, a short still press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String day(long epochSeconds) {
        // Seconds are turned into milliseconds and formatted in local time with the pattern the
        // lists show.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(epochSeconds * 1000));
    }
}
