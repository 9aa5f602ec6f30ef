/*
 * Checks two screens of a logged-in parent against the test server's store: the contacts list and
 * the suggestion form. The first test logs in with one child, opens the contacts screen and reads
 * its rows once the adapter has loaded. The second logs in with two children and picks the second
 * child in the chooser. It then submits an empty and a filled suggestion and reads the stored
 * feedback row back from the store.
 */
package com.draroren.xqjyp.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.activity.SuggestionActivity;
import com.draroren.xqjyp.activity.Teachers;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

import java.util.Map;

/** J82 the nursery's and the class teachers' contacts, J83 a suggestion to the kindergarten. */
public class ContactsTest extends AppTestBase {

    @Test
    public void contactsListTheNurseryThenTheTeachersOfMyChildsClass() {
        logInOneChild();
        Teachers teachers = open(Teachers.class);
        assertEquals("联系老师", text(teachers, R.id.tv_title));
        assertEquals(View.INVISIBLE, teachers.findViewById(R.id.tv_right).getVisibility());
        RecyclerView list = ((SuperRecyclerView) teachers.findViewById(R.id.rv_contacts)).getRecyclerView();
        // The list loads asynchronously, so the test waits for the adapter to exist and hold three
        // rows: the nursery at position 0, then two teachers.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Without a layout pass the layout manager has no child views, and findViewByPosition
        // inside line would return null.
        HomeFeedsTest.layOut(list);
        assertEquals("阳光幼儿园", line(list, 0, R.id.tv_contact_name));
        assertEquals("010-88886666", line(list, 0, R.id.tv_contact_tel));
        assertEquals("张敏", line(list, 1, R.id.tv_contact_name));
        assertEquals("chenjing@sunny-kg.example", line(list, 2, R.id.tv_contact_email));
        // The contacts are also cached as one string in the login preferences; only a phone number
        // inside it is checked.
        assertTrue(PrefsHolder.loginPrefs.getString("contact_info", "").contains("13700000011"));
    }

    @Test
    public void suggestionGoesToMyChildsClassAndEmptyTextIsRefused() throws Exception {
        Activity chooser = follow(logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD));
        RecyclerView babies = chooser.findViewById(R.id.rv_choose_baby);
        HomeFeedsTest.layOut(babies);
        // Position 1 is the second child in the chooser; choosing it writes that child's id, 3, to
        // childrenid.
        click(babies.getLayoutManager().findViewByPosition(1));
        assertEquals(3, PrefsHolder.loginPrefs.getInt("childrenid", 0));

        SuggestionActivity suggestion = open(SuggestionActivity.class);
        click(suggestion.findViewById(R.id.tv_right));
        assertEquals("请先填写内容", latestToast());
        // The feedback table still holds only its two earlier rows, so the empty submit sent
        // nothing to the server.
        assertEquals(2, server.store().table("feedback").size());

        ((EditText) suggestion.findViewById(R.id.disp_txt)).setText("午睡室能否多开窗通风？");
        // The anonymous toggle is on without any tap; the stored is_open value checked below
        // follows from this state.
        assertTrue(((ToggleButton) suggestion.findViewById(R.id.tb_is_anonymous)).isChecked());
        click(suggestion.findViewById(R.id.tv_right));
        // The screen finishes once the submit has been answered, so waiting for isFinishing keeps
        // the toast and store checks after it.
        await(suggestion::isFinishing);
        assertEquals("提交成功，感谢您的建议", latestToast());
        Map<String, Object> stored = server.store().first("feedback", "content", "午睡室能否多开窗通风？");
        // String.valueOf lets each check pass whether the store keeps the value as a number or as
        // text.
        assertEquals("1", String.valueOf(stored.get("classid")));
        assertEquals("2", String.valueOf(stored.get("is_open")));
        assertEquals("2", String.valueOf(stored.get("parentsid")));
    }

    /**
     * Reads a TextView of the row at this adapter position; the list must already be laid out, or
     * the row view is null.
     */
    private static String line(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
