/*
 * Opens the notices, teaching plan, diet, nutrition and teacher comment screens by the label of
 * their home grid cell and drives them against the test server's store. Each test seeds or reads
 * store rows, finds list rows by the text in notice_lastmsg, taps likes, comments and deletes, and
 * checks both the row on screen and the stored rows. Rows are found by scrolling the RecyclerView
 * position by position and laying it out, so only bound holders are read. row waits for a caption
 * and turns a timeout into null, which lets a test assert that something never appears.
 */
package com.draroren.xqjyp.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ChildPhotoDetail;
import com.draroren.xqjyp.activity.CommentActivity;
import com.draroren.xqjyp.activity.FoodDietActivity;
import com.draroren.xqjyp.activity.GrowthPicDetailActivity;
import com.draroren.xqjyp.activity.Notices;
import com.draroren.xqjyp.activity.NutritionActivity;
import com.draroren.xqjyp.activity.PlanDetailActivity;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.server.Json;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J33 notices, J34 teaching plans, J35 diet, J36 nutrition, J38 teacher comments: opened as their home grid cells open them. */
public class HomeFeedsTest extends AppTestBase {
    /**
     * Captions of two class-1 notices already in the store before the test inserts its ten, so
     * they are older and only arrive with the second page.
     */
    private static final String SPORTS = "本周五下午举行亲子运动会，请家长准时参加。", CLOTHES = "请为孩子准备一套备用衣物放在班级。";

    @Test
    public void noticesOfMyClassPageByTheLastIdAndTakeLikesAndComments() throws Exception {
        // Ten class-1 notices with rising addtime, so 第10条通知 is the newest and heads the first
        // page.
        for (int k = 1; k <= 10; k++) {
            server.store().insert("dynamics", Json.obj("typeid", 1, "nurseryid", 1, "classid", 1, "username", "张敏",
                    "caption", "第" + k + "条通知", "addtime", 1741100000L + k));
        }
        Notices notices = fromHome("通知公告", Notices.class);
        assertEquals("通知公告", text(notices, R.id.tv_title));
        TextView back = notices.findViewById(R.id.tv_back);
        assertTrue(back.isShown());
        assertEquals("返回", back.getHint().toString());
        RecyclerView list = list(notices, R.id.notice_list);
        // Waiting for the newest row first makes sure the first page is in before the older
        // captions are searched for.
        assertNotNull(row(list, "第10条通知"));
        // The 10 newest come first; the two older notices of class 1 come with the next page (class 2's never).
        assertNotNull(row(list, SPORTS));
        // 10 inserted notices plus the two older class-1 notices gives 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());

        // Likes the CLOTHES notice; its tv_likes line only becomes visible once the like has come
        // back from the server.
        click(row(list, CLOTHES).findViewById(R.id.iv_favourite));
        await(() -> row(list, CLOTHES).findViewById(R.id.tv_likes).getVisibility() == View.VISIBLE);
        // The like is stored for dynamic 3, the CLOTHES notice, and user 1, the logged-in parent.
        assertNotNull(server.store().first("dynamic_likes", "dynamicid", 3, "userid", 1));

        click(row(list, CLOTHES).findViewById(R.id.tv_comment));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("已经准备好了");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new comment shows as a "name：text" line carrying the logged-in parent's name.
        await(() -> comments(row(list, CLOTHES)).contains("王小雨妈妈：已经准备好了"));
        assertEquals("已经准备好了", server.store().first("dynamic_comments", "dynamicid", 3).get("content"));

        // Tapping the first comment line of the SPORTS notice opens a list dialog whose entry 0
        // deletes that comment; afterwards the stored comment with id 1 is gone.
        click(((LinearLayout) row(list, SPORTS).findViewById(R.id.ll_comments)).getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> !comments(row(list, SPORTS)).contains("王小雨妈妈：收到，一定准时到。"));
        assertNull(server.store().find("dynamic_comments", 1));
        // The back control finishes the notices screen.
        click(back);
        assertTrue(notices.isFinishing());
    }

    @Test
    public void plansOfMyClassOpenTheirPictures() throws Exception {
        // A class-2 plan, with one picture attached below to dynamic 4; the plan list then holds
        // two rows.
        server.store().insert("dynamics", Json.obj("typeid", 2, "nurseryid", 1, "classid", 2, "username", "刘洋",
                "caption", "中二班三月计划", "addtime", 1741100000L));
        server.store().insert("dynamic_pics", Json.obj("dynamicid", 4, "pic_path", "/uploads/seed/photo-2.png",
                "picwidth", 320, "picheight", 240));
        PlanDetailActivity plans = fromHome("教学计划", PlanDetailActivity.class);
        RecyclerView list = list(plans, R.id.rv_baby);
        View march = row(list, "三月教学计划：认识春天，观察植物发芽。");
        assertNotNull(march);
        assertEquals(2, list.getAdapter().getItemCount());
        ((GridView) march.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        GrowthPicDetailActivity pictures = follow(plans);
        // The picture screen receives the plan screen's title and a CircleItem whose id, 4, is the
        // dynamic the seeded picture belongs to.
        assertEquals("教学计划", pictures.getIntent().getStringExtra("title"));
        assertEquals(4, ((CircleItem) pictures.getIntent().getSerializableExtra("growth")).getId());
    }

    @Test
    public void dietTakesLikesAndItsHeaderOpensTheNutrition() throws Exception {
        FoodDietActivity diet = fromHome("膳食", FoodDietActivity.class);
        RecyclerView list = list(diet, R.id.rv_baby);
        String lunch = "今日午餐：番茄炒蛋、清炒西兰花、米饭、紫菜汤。";
        assertNotNull(row(list, lunch));
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, lunch).findViewById(R.id.iv_favourite));
        await(() -> ((TextView) row(list, lunch).findViewById(R.id.tv_likes)).getText().toString().contains("王小雨妈妈"));
        // Dynamic 6 has two likes after this one, so one like was already stored before the tap.
        assertEquals(2, server.store().select("dynamic_likes", "dynamicid", 6).size());

        // The diet screen's right-hand control opens the nutrition screen.
        click(diet.findViewById(R.id.tv_right));
        NutritionActivity nutrition = follow(diet);
        RecyclerView nutrients = list(nutrition, R.id.rv_content);
        // The nutrition rows load asynchronously; three are expected, and layOut binds them before
        // position 0 is read.
        await(() -> nutrients.getAdapter().getItemCount() == 3);
        layOut(nutrients);
        View first = nutrients.getLayoutManager().findViewByPosition(0);
        assertEquals("热量", ((TextView) first.findViewById(R.id.tv_nutrition_name)).getText().toString());
        assertEquals("1250 / 1300 kcal", ((TextView) first.findViewById(R.id.tv_nutrition_value)).getText().toString());
    }

    @Test
    public void teacherCommentsOfMyChildPageOpenTheirPicturesAndDelete() throws Exception {
        // Ten comments for child 1 with rising dates; the detail is stored as HTML, and findRow
        // trims the shown text before comparing it with the plain caption.
        for (int k = 1; k <= 10; k++) {
            server.store().insert("teacher_comments", Json.obj("childid", 1, "teachername", "陈静", "avatar", "",
                    "detail", "<p>第" + k + "条评语</p>", "date", 1741100000L + k));
        }
        CommentActivity comments = fromHome("评语", CommentActivity.class);
        assertEquals("评语", text(comments, R.id.tv_title));
        RecyclerView list = list(comments, R.id.notice_list);
        View newest = row(list, "第10条评语");
        // The newest row must really be on screen with a height, not only bound to a holder.
        assertTrue(list.isShown() && newest.isShown() && newest.getHeight() > 0);
        // A comment with no pictures has no picture grid in its row at all.
        assertNull(newest.findViewById(R.id.gv_pic));
        // The 10 newest come first; the seed's two of this child come with the next page (the other child's never).
        View pictured = row(list, "小雨本月进步很大，能主动和老师打招呼。");
        assertNotNull(row(list, "小雨午睡习惯很好，吃饭也不挑食。"));
        // 10 inserted comments plus this child's two earlier ones gives 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("张敏", ((TextView) pictured.findViewById(R.id.parents_name)).getText().toString());
        GridView pictures = pictured.findViewById(R.id.gv_pic);
        assertEquals(1, pictures.getCount());
        // With a single picture, the grid cell's tv_last view stays hidden.
        assertEquals(View.GONE, pictures.getChildAt(0).findViewById(R.id.tv_last).getVisibility());
        pictures.performItemClick(null, 0, 0);
        ChildPhotoDetail photo = follow(comments);
        // The photo screen titles itself as current over total, here 1/1 for the one picture.
        assertEquals("1/1", text(photo, R.id.tv_title));
        // The stored pic_path is shown prefixed with the server's base address.
        assertEquals("http://school.example/uploads/seed/photo-1.png", ChildPhotoDetail.pictures.get(0).getIsrc());

        click(pictured.findViewById(R.id.tv_delete));
        // Entry 0 of the delete dialog deletes: the row leaves the list, 12 rows become 11, and
        // comment 1 leaves the store.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> findRow(list, "小雨本月进步很大，能主动和老师打招呼。") == null);
        assertEquals(11, list.getAdapter().getItemCount());
        assertNull(server.store().find("teacher_comments", 1));
    }

    /**
     * Each screen wraps its RecyclerView in a SuperRecyclerView; rows are read from the inner
     * list.
     */
    private static RecyclerView list(Activity screen, int id) {
        return ((SuperRecyclerView) screen.findViewById(id)).getRecyclerView();
    }

    /** The row showing this caption, once the list has it; null if it does not come. */
    private static View row(RecyclerView list, String caption) {
        // A one-element array lets the lambda given to await hand back the row it found.
        View[] found = new View[1];
        try {
            await(() -> (found[0] = findRow(list, caption)) != null);
        } catch (AssertionError timedOut) {
            return null;
        }
        return found[0];
    }

    private static View findRow(RecyclerView list, String caption) {
        // Before the first answer the list has no adapter yet, which counts as not found, so await
        // keeps polling.
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and laying out binds its holder;
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            list.scrollToPosition(i);
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && caption.equals(((TextView) holder.itemView.findViewById(R.id.notice_lastmsg))
                    .getText().toString().trim())) return holder.itemView;
        }
        return null;
    }

    /**
     * Collects the text of each comment line of a row in display order, for comparing with
     * expected "name：text" lines.
     */
    private static List<String> comments(View row) {
        LinearLayout lines = row.findViewById(R.id.ll_comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        return texts;
    }
}
