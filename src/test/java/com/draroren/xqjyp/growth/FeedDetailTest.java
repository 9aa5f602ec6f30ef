package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.DynamicDetailActivity;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import java.util.List;

/** J26: a note with more comments than the feed carries opens its detail with the full comment list. */
public class FeedDetailTest extends FeedTestBase {
    private static final String DRAWING = "小雨今天在美工区画了一幅春天的画。";

    @Test
    public void allCommentsLinkOpensTheDetailWithEveryComment() throws Exception {
        openTab();
        View drawing = row(feed(BabyNoteFragment.class), DRAWING);
        assertEquals(3, comments(drawing).size());
        assertEquals(View.GONE, row(feed(BabyNoteFragment.class), "周末去公园放风筝。").findViewById(R.id.tv_enter).getVisibility());
        assertEquals("查看全部4条评论", text(drawing, R.id.tv_enter));
        click(drawing.findViewById(R.id.tv_enter));

        DynamicDetailActivity detail = follow(tab);
        RecyclerView list = ((SuperRecyclerView) detail.findViewById(R.id.rv_baby)).getRecyclerView();
        await(() -> comments(row(list, DRAWING)).size() == 4);
        assertEquals(List.of("李安安爸爸：下次一起去写生吧！", "王小雨妈妈：回家也一直在画。", "李安安爸爸：画得真好。",
                "王小雨妈妈：谢谢老师！"), comments(row(list, DRAWING)));
        assertEquals(View.GONE, row(list, DRAWING).findViewById(R.id.tv_enter).getVisibility());
    }
}
