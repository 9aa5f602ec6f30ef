/*
 * Checks the growth tab as a whole. The class page and the baby page each list their notes, and an
 * upload event posted on EventBus shows the upload progress with its count. Each of the four
 * entries of the "+" chooser starts its publishing screen.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.MakeAudio;
import com.draroren.xqjyp.activity.Notepad;
import com.draroren.xqjyp.activity.TakeChildPhoto;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.fragment.ClassNoteFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** J13: the 动态 tab — class album and baby notes, upload progress, the "+" chooser. */
public class FeedTabTest extends FeedTestBase {

    @Test
    public void tabShowsTheClassAlbumAndTheBabyNotesAndItsChooserOpensEachPublisher() {
        openTab();
        // The tab shows no back control.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_back).getVisibility());
        assertNotNull(row(feed(ClassNoteFragment.class), "小一班春游：在植物园里找春天。"));
        assertEquals(1, feed(ClassNoteFragment.class).getAdapter().getItemCount());
        assertNotNull(row(feed(BabyNoteFragment.class), "周末去公园放风筝。"));
        assertNotNull(row(feed(BabyNoteFragment.class), "小雨今天在美工区画了一幅春天的画。"));
        assertEquals(2, feed(BabyNoteFragment.class).getAdapter().getItemCount());

        // The visibility check right after post needs the tab's subscriber to have run during the
        // post call.
        EventBus.getDefault().post(new UploadEvent(View.VISIBLE, View.VISIBLE, "2"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fl_upload_progress).getVisibility());
        assertEquals("2", text(tab, R.id.tv_upload_num));

        // Entries 1 and 3 both start TakeChildPhoto.
        assertEquals(Notepad.class.getName(), choose(0).getComponent().getClassName());
        assertEquals(TakeChildPhoto.class.getName(), choose(1).getComponent().getClassName());
        assertEquals(MakeAudio.class.getName(), choose(2).getComponent().getClassName());
        assertEquals(TakeChildPhoto.class.getName(), choose(3).getComponent().getClassName());
    }
}
