/*
 * Exercises the contraction recorder. The first record press opens a group, later presses store
 * the interval that ended and flip between labor and rest, reset stores the group, and leaving
 * with a group open asks first. The helpers text, click and clickDialog are also imported by the
 * other activity tests; the click helpers idle the main looper so posted work and dialogs settle
 * before the assertions. Real sleeps of just over a second let elapsed whole seconds reach 1.
 * storedGroups reads back what the database holds once the screen is done.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborStat;
import com.calvemex.android.irangstory.util.StoryDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaborRecordActivityTest {

    /**
     * This is captured before setUp changes the default, so tearDown restores the runner's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Durations are shown as mm:ss of a time in the default zone: keep a whole-hour zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        AppStart.grantStorage();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds an app-scheme link for the named page, aims it explicitly at SchemeActivity, and
     * follows it through AppStart.
     */
    static Activity openLink(String page) throws Exception {
        Uri uri = Uri.parse("irangstory://com.calvemex.android.irangstory/" + page);
        return follow(new Intent(Intent.ACTION_VIEW, uri, RuntimeEnvironment.getApplication(), SchemeActivity.class));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestUtil.idle();
    }

    static void clickDialog(int id) {
        // This acts on the most recent dialog, so call it only once the dialog is showing.
        TestUtil.latestDialog().findViewById(id).performClick();
        TestUtil.idle();
    }

    /**
     * Groups are returned without their records, so each list is loaded by group id before the
     * database is closed.
     */
    private static ArrayList<LaborStat> storedGroups() {
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        ArrayList<LaborStat> groups = db.getLaborGroups();
        for (LaborStat stat : groups) {
            stat.setLaborList(db.getLaborInfos(stat.getGroupId()));
        }
        db.close();
        return groups;
    }

    @Test
    public void recordsIntervalsAndResetStoresTheGroup() throws Exception {
        AppStart.setDueInDays(20);
        // The ongoing notification's labor action.
        Activity screen = follow(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .setData(Uri.parse("irangstory://com.calvemex.android.irangstory/labor")));
        String rest = screen.getString(R.string.jintong_status_jintong_rest);
        String labor = screen.getString(R.string.jintong_status_jintong_ing);
        assertEquals(rest, text(screen, R.id.txtStatus));

        // The first press opens a group and turns to labor without a record; the clock runs.
        click(screen, R.id.btn_record);
        assertEquals(labor, text(screen, R.id.txtStatus));
        // The empty view stays visible because the first press stores no record.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyview).getVisibility());
        Thread.sleep(1100);
        // The 1100 ms sleep passes a whole second, and idling 300 ms of looper time runs the
        // pending clock update that shows "00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:01", text(screen, R.id.txt_time));

        // Each later press stores the interval that ended and flips labor / rest.
        click(screen, R.id.btn_record);
        assertEquals(rest, text(screen, R.id.txtStatus));
        // The first stored interval is the labor of about 1.1 s, which makes the average "00:01".
        assertEquals(screen.getString(R.string.jintong_labor_avg_duration, "00:01"), text(screen, R.id.labor_avg_duration));
        Thread.sleep(1100);
        click(screen, R.id.btn_record);
        assertEquals(labor, text(screen, R.id.txtStatus));
        assertEquals(screen.getString(R.string.jintong_record_labor_cnt, 1), text(screen, R.id.labor_cnt));
        // After the second sleep the rest of about 1.1 s is stored, and labor plus rest of about
        // 2.2 s shows as "00:02"; only one full labor exists, so the count is 1.
        assertEquals(screen.getString(R.string.jintong_labor_avg_frequency, "00:02"), text(screen, R.id.labor_avg_frequency));
        ListView list = screen.findViewById(R.id.listview);
        // Row 1 of the list is the rest record stored by the third press.
        assertEquals(screen.getString(R.string.jintong_status_rest_type),
                ((TextView) list.getChildAt(1).findViewById(R.id.type)).getText().toString());

        click(screen, R.id.btn_reset);
        // Reset empties the on-screen list, returns to rest and writes one group holding the labor
        // then the rest.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(rest, text(screen, R.id.txtStatus));
        ArrayList<LaborStat> groups = storedGroups();
        assertEquals(1, groups.size());
        ArrayList<LaborInfo> records = groups.get(0).getLaborList();
        assertEquals(2, records.size());
        assertEquals("labor", records.get(0).getType());
        assertEquals("rest", records.get(1).getType());
        // The group id is the first record's time as text.
        assertEquals(groups.get(0).getGroupId(), String.valueOf(records.get(0).getTime()));

        click(screen, R.id.right_btn);
        assertEquals(LaborHistoryListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // With no open group, back leaves at once.
        screen.onBackPressed();
        // Reset closed the group, so back finishes at once with no dialog.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingAnOpenGroupAsksAndStoresNothing() throws Exception {
        AppStart.setDueInDays(20);
        Activity screen = openLink("labor");
        click(screen, R.id.btn_record);
        click(screen, R.id.btn_record);

        // Back is sent as a down then an up event, as a real key press would be.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog question = TestUtil.latestDialog();
        assertTrue(question.isShowing());
        // Cancel dismisses the question and keeps the screen open.
        clickDialog(R.id.irang_dialog_cancel);
        assertFalse(question.isShowing());
        assertFalse(screen.isFinishing());

        // The title bar's back button asks the same question; confirming finishes the screen, and
        // the open group is never stored.
        click(screen, R.id.back_btn);
        assertTrue(TestUtil.latestDialog().isShowing());
        clickDialog(R.id.irang_dialog_ok);
        assertTrue(screen.isFinishing());
        assertTrue(storedGroups().isEmpty());
    }

    @Test
    public void noDueDateClosesWithAToast() {
        // A screen that finishes in onCreate is destroyed without onResume, as Android does.
        Activity screen = Robolectric.buildActivity(LaborRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaborRecordActivity.class)).create().get();
        // This test sets no due date, so the screen finishes in onCreate and shows the
        // preprocess_unknown toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.preprocess_unknown), TestUtil.latestToast());
    }
}
