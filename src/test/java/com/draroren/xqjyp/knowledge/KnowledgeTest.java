/*
 * Checks the parenting screens reached from the home grid: the guidance grid, knowledge articles
 * and expert Q&A. Most tests open a screen with `fromHome` and follow started activities from it;
 * waits cover answers from the test server arriving after a screen opens. The question list puts a
 * row of experts at position 0, so question rows start at 1. Two helpers cover lists that load
 * late and views found by type.
 */
package com.draroren.xqjyp.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.EvaluationActivity;
import com.draroren.xqjyp.activity.GuidanceActivity;
import com.draroren.xqjyp.activity.Knowledge;
import com.draroren.xqjyp.activity.KnowledgeDetail;
import com.draroren.xqjyp.activity.ParentSchoolActivity;
import com.draroren.xqjyp.activity.ProfessorDetailActivity;
import com.draroren.xqjyp.activity.QuestionActivity;
import com.draroren.xqjyp.activity.QuestionAddActivity;
import com.draroren.xqjyp.activity.QuestionCateActivity;
import com.draroren.xqjyp.activity.QuestionDetailActivity;
import com.draroren.xqjyp.func.home.story.StoryActivity;
import com.draroren.xqjyp.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** J57 guidance grid; J58/J59 knowledge articles; J60–J64 expert Q&A: categories, a category's questions, asking, question page, expert. */
public class KnowledgeTest extends AppTestBase {

    @Test
    public void guidanceGridOpensParentSchoolStoriesAndEvaluationWithTheCellText() throws Exception {
        GuidanceActivity guidance = fromHome("育儿指导", GuidanceActivity.class);
        RecyclerView grid = guidance.findViewById(R.id.guidance_list);
        // Each cell's screen and its text are matched by index; every started intent carries the
        // cell text as the `title` extra.
        Class<?>[] screens = {ParentSchoolActivity.class, StoryActivity.class, EvaluationActivity.class};
        String[] texts = {"育儿指导", "故事汇", "测评"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], text(row(grid, i), R.id.tv_home_content));
            click(row(grid, i));
            // Each click only records an intent, so the guidance screen stays in front for the
            // next cell.
            Intent next = shadowOf(guidance).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(texts[i], next.getStringExtra("title"));
        }
    }

    @Test
    public void knowledgeShowsTheDefaultTypeSwitchesToAllAndOpensAnArticle() throws Exception {
        Knowledge knowledge = fromHome("育儿知识", Knowledge.class);
        RecyclerView list = knowledge.findViewById(R.id.knowledge_list);
        // The screen opens on its default article type, which holds one article.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("健康护理", text(knowledge, R.id.tv_title));
        assertEquals("春季如何预防感冒", text(row(list, 0), R.id.tv_content));

        click(knowledge.findViewById(R.id.tv_title));
        // Tapping the title opens a dialog listing the four article types.
        ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(4, types.getCount());
        // Item 0 is the type that holds all three articles.
        types.performItemClick(null, 0, 0);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("全部", text(knowledge, R.id.tv_title));

        click(row(list, 0));
        KnowledgeDetail detail = follow(knowledge);
        await(() -> text(detail, R.id.title).equals("五个适合在家玩的亲子游戏"));
        WebView web = detail.findViewById(R.id.webview);
        // The article body is handed to the web view as HTML data, not as a URL.
        assertEquals("<p>传球、搭积木、找不同……</p>", shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void aCategoryListsItsQuestionsAndExpertsAndLeadsToTheQuestionPageAndItsExpert() throws Exception {
        QuestionCateActivity cates = fromHome("专家问答", QuestionCateActivity.class);
        RecyclerView cateList = cates.findViewById(R.id.rv_question_cate);
        await(() -> cateList.getAdapter().getItemCount() == 2);
        click(row(cateList, 0));
        QuestionActivity questions = follow(cates);
        assertEquals("营养饮食", text(questions, R.id.tv_title));
        // Three rows: the experts pager and this category's two questions.
        RecyclerView list = questionList(questions, 3);
        assertEquals("需要补充维生素D吗？", text(row(list, 1), R.id.tv_content));
        assertEquals("孩子挑食怎么办？", text(row(list, 2), R.id.tv_content));

        // Row 0 is the experts `ViewPager`, holding one page per expert.
        ViewPager experts = (ViewPager) row(list, 0);
        assertEquals(2, experts.getAdapter().getCount());
        // Tapping the first expert's image starts that expert's page with `expId` 1.
        click(find(experts, ImageView.class));
        assertEquals(1, shadowOf(questions).getNextStartedActivity().getIntExtra("expId", 0));

        click(row(list, 2));
        QuestionDetailActivity page = follow(questions);
        WebView web = page.findViewById(R.id.wv_ques_detail);
        assertEquals("http://uerb.net/pmobile.php?s=/Question/detail&id=1", shadowOf(web).getLastLoadedUrl());
        ((QuestionDetailActivity.JsBridge) shadowOf(web).getJavascriptInterface("OCModel")).answer_uid(1);
        // Lets the bridge call reach the UI before the started activity is followed.
        settle(50);
        ProfessorDetailActivity expert = follow(page);
        RecyclerView answered = expert.findViewById(R.id.rv_question_list);
        // Row 0 is the expert's header with the name and row 1 the question they answered.
        await(() -> answered.getAdapter() != null && answered.getAdapter().getItemCount() == 2);
        assertEquals("赵医生", text(row(answered, 0), R.id.tv_video_title));
        assertEquals("孩子挑食怎么办？", text(row(answered, 1), R.id.tv_content));
    }

    @Test
    public void askingRefusesEmptyFieldsThenAddsTheQuestionToItsCategoryList() throws Exception {
        logInOneChild();
        // The screen is opened straight on category 2, which starts with the experts row and one
        // question.
        QuestionActivity questions = open(QuestionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuestionActivity.class).putExtra("cate", 2).putExtra("title", "行为习惯"));
        RecyclerView list = questionList(questions, 2);
        click(questions.findViewById(R.id.tv_right));
        QuestionAddActivity ask = follow(questions);
        // The mic opens the speech dialog, which recognizes nothing here: the title stays as it was.
        click(ask.findViewById(R.id.iv_title_record));
        // The mic starts a speech activity for a result; it is resolved and built under
        // Robolectric, and its result is passed back unchanged.
        Intent speech = shadowOf(ask).getNextStartedActivityForResult().intent;
        ResolveInfo dialog = ask.getPackageManager().resolveActivity(speech, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(dialog);
        Activity recognizer = Robolectric.buildActivity(Class.forName(dialog.activityInfo.name).asSubclass(Activity.class),
                new Intent(speech)).setup().get();
        shadowOf(ask).receiveResult(speech, shadowOf(recognizer).getResultCode(), shadowOf(recognizer).getResultIntent());
        // The recognizer gave back no text, so the title field is still empty.
        assertEquals("", text(ask, R.id.tv_cate_title));
        View submit = ask.findViewById(R.id.tv_right);
        click(submit);
        // The title is checked first, then the description; each blank field gives its own toast
        // and keeps the screen open.
        assertEquals("提问题目不能为空", latestToast());
        ((EditText) ask.findViewById(R.id.tv_cate_title)).setText("不爱刷牙");
        click(submit);
        assertEquals("问题说明不能为空", latestToast());
        ((EditText) ask.findViewById(R.id.tv_cate_content)).setText("每次刷牙都哭闹。");
        click(submit);
        await(ask::isFinishing);
        assertEquals("提问成功", latestToast());
        List<Map<String, Object>> rows = server.store().table("questions");
        // The new question is the last row in the store, tied to category 2 and the logged-in
        // parent's name.
        Map<String, Object> added = rows.get(rows.size() - 1);
        assertEquals("不爱刷牙", added.get("title"));
        assertEquals(2, Store.num(added.get("question_class")));
        assertEquals("王芳", added.get("parentsname"));
        await(() -> list.getAdapter().getItemCount() == 3);
        // The new question is the first question row, just after the experts row.
        assertEquals("不爱刷牙", text(row(list, 1), R.id.tv_content));
    }

    @Test
    public void expertPageLoadsOnAPullAfterItsFirstLoadFailed() {
        logInOneChild();
        // The first load runs with the network off and fails.
        network(false);
        ProfessorDetailActivity expert = open(ProfessorDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProfessorDetailActivity.class).putExtra("expId", 1));
        network(true);
        // A manual refresh with the network back must load the expert's two rows.
        expert.onRefresh();
        RecyclerView answered = expert.findViewById(R.id.rv_question_list);
        await(() -> answered.getAdapter() != null && answered.getAdapter().getItemCount() == 2);
    }

    /** The question list of the screen's fragment, once it holds this many rows (the experts row included). */
    private static RecyclerView questionList(QuestionActivity screen, int rows) {
        // A one-element array because the lambda cannot assign a local variable; it keeps the list
        // found in the last check.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = screen.findViewById(R.id.rv_question_list)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows);
        return list[0];
    }

    /**
     * Depth-first search returning the first view of the type, the root itself included, or null
     * when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
