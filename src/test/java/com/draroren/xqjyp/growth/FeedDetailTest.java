package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.DynamicDetailActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.server.Json;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J26: a note with more comments than the feed carries opens its detail with the full comment list, page by page. */
public class FeedDetailTest extends FeedTestBase {
    private static final String DRAWING = "小雨今天在美工区画了一幅春天的画。";
    /** A comment of several lines: the full list is taller than the screen. */
    private static final String LONG = "画里的小草、花朵和风筝都很生动，\n颜色也很明亮，\n看得出来画得很用心。";

    /** A tall screen: the note with 11 one-line comments fits on it, with 10 comments of several lines it does not. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void allCommentsLinkOpensTheDetailWithEveryComment() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int k = 1; k <= 8; k++) {
            server.store().insert("dynamic_comments", Json.obj("dynamicid", 8, "userid", 2, "username", "李安安爸爸",
                    "content", "第" + k + "条：" + LONG, "addtime", 1740900000L + k));
            expected.add(0, "李安安爸爸：第" + k + "条：" + LONG);
        }
        expected.addAll(List.of("李安安爸爸：下次一起去写生吧！", "王小雨妈妈：回家也一直在画。", "李安安爸爸：画得真好。",
                "王小雨妈妈：谢谢老师！"));
        openTab();
        View drawing = row(feed(BabyNoteFragment.class), DRAWING);
        assertEquals(3, comments(drawing).size());
        assertEquals(View.GONE, row(feed(BabyNoteFragment.class), "周末去公园放风筝。").findViewById(R.id.tv_enter).getVisibility());
        assertEquals("查看全部12条评论", text(drawing, R.id.tv_enter));
        click(drawing.findViewById(R.id.tv_enter));

        DynamicDetailActivity detail = follow(tab);
        RecyclerView list = ((SuperRecyclerView) detail.findViewById(R.id.rv_baby)).getRecyclerView();
        // The first 10 come with the screen; the older ones as the user scrolls on, each once.
        await(() -> comments(row(list, DRAWING)).size() >= 10);
        list.scrollBy(0, 2000);
        await(() -> comments(row(list, DRAWING)).size() >= 12);
        list.scrollBy(0, 2000); // to the end: the next page asked for is empty, the end is known
        settle(500);
        assertEquals(expected, comments(row(list, DRAWING)));
        assertEquals(View.GONE, row(list, DRAWING).findViewById(R.id.tv_enter).getVisibility());

        // After a pull, comments that all fit on the screen come in without a scroll, each once.
        server.store().table("dynamic_comments").removeIf(c -> String.valueOf(c.get("content")).endsWith(LONG));
        expected = new ArrayList<>(expected.subList(8, 12));
        for (int k = 1; k <= 7; k++) {
            server.store().insert("dynamic_comments", Json.obj("dynamicid", 8, "userid", 2, "username", "李安安爸爸",
                    "content", "好" + k, "addtime", 1740900000L + k));
            expected.add(0, "李安安爸爸：好" + k);
        }
        pull(detail.findViewById(R.id.rv_baby));
        await(() -> comments(row(list, DRAWING)).size() >= 11);
        settle(500);
        assertEquals(expected, comments(row(list, DRAWING)));
    }
}
