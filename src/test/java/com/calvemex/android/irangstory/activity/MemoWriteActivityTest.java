/*
 * Drives the memo editor through Robolectric as it would be opened for the DAY entry numbered 180.
 * The tests type text and click its buttons, then check the toast, the row read back through
 * StoryDatabase and the result intent handed back to the caller. Each test starts from the editor
 * built in open(). stored() reopens the database after every action, so the assertions see what
 * the editor wrote rather than anything it keeps in memory.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.StoryListActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.util.StoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoWriteActivityTest {

    private MemoWriteActivity editor;

    /** The editor as the story detail opens it for day 180. */
    @Before
    public void open() {
        // Storage access is granted before setup() runs the activity's lifecycle, so the editor is
        // created with it already in place.
        AppStart.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoWriteActivity.class);
        intent.putExtra("title", "Day 180 memo");
        intent.putExtra("type", "DAY");
        intent.putExtra("number", 180);
        editor = Robolectric.buildActivity(MemoWriteActivity.class, intent).setup().get();
    }

    /**
     * Fills the memo field and presses the plus button, the same path a user takes; trimming, the
     * length check and the database write all happen inside the editor.
     */
    private void save(String text) {
        ((EditText) editor.findViewById(R.id.txt_memo)).setText(text);
        editor.findViewById(R.id.memo_plus_btn).performClick();
    }

    /** Day 180's memo row id and text, and how many day memos there are. */
    private static Object[] stored() {
        // Returns {row id, contents, number of DAY memos}. The contents are looked up only for a
        // positive id. With no row (the tests expect -1), the text slot holds an empty string
        // instead of querying a missing row.
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        long rid = db.findMemoRid("DAY", 180);
        Object[] memo = {rid, rid > 0 ? db.getMemoContents(rid) : "", db.getMemosByType("DAY").size()};
        db.close();
        return memo;
    }

    private void assertResult(boolean isMemo) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent data = shadowOf(editor).getResultIntent();
        assertEquals("DAY", data.getStringExtra("type"));
        assertEquals(180, data.getIntExtra("number", 0));
        // The default is the opposite of the expected value, so a result intent that lacks the
        // isMemo extra fails the check instead of passing by accident.
        assertEquals(isMemo, data.getBooleanExtra("isMemo", !isMemo));
    }

    @Test
    public void aMemoIsSavedThenDeletedAfterThePopup() {
        assertEquals("Day 180 memo", title(editor));
        // Nothing is stored yet, so there is nothing to delete and the delete button starts
        // disabled.
        assertFalse(editor.findViewById(R.id.memo_del_btn).isEnabled());
        save("Went to the clinic today");
        assertEquals(editor.getString(R.string.memo_save_noti_label), TestUtil.latestToast());
        assertEquals("Went to the clinic today", stored()[1]);
        assertResult(true);
        assertTrue(editor.findViewById(R.id.memo_del_btn).isEnabled());

        editor.findViewById(R.id.memo_del_btn).performClick();
        // Cancel in the confirmation popup must leave the row untouched, which is checked before
        // the second click confirms the delete.
        TestUtil.latestDialog().findViewById(R.id.irang_dialog_cancel).performClick();
        assertEquals("Went to the clinic today", stored()[1]);
        editor.findViewById(R.id.memo_del_btn).performClick();
        TestUtil.latestDialog().findViewById(R.id.irang_dialog_ok).performClick();
        assertEquals(editor.getString(R.string.memo_del_noti_label), TestUtil.latestToast());
        assertEquals(-1L, stored()[0]);
        assertEquals("", ((EditText) editor.findViewById(R.id.txt_memo)).getText().toString());
        assertFalse(editor.findViewById(R.id.memo_del_btn).isEnabled());
        assertResult(false);
    }

    @Test
    public void aMemoUnderFiveCharactersAfterTrimmingIsRefused() {
        // The text is eight characters raw but four once trimmed, so the editor refuses it: a
        // toast, no result set, and no row written.
        save("  abcd  ");
        assertEquals(editor.getString(R.string.memo_length_noti_label), TestUtil.latestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(-1L, stored()[0]);
    }

    @Test
    public void aSecondSaveUpdatesTheSameRow() {
        save("first version");
        Object rid = stored()[0];
        save("second version");
        assertEquals(rid, stored()[0]);
        assertEquals("second version", stored()[1]);
        // Still exactly one DAY memo: the second save rewrote the existing row under the same id
        // instead of inserting another.
        assertEquals(1, stored()[2]);
    }
}
