/*
 * Seeds the labor database with two groups of records, then checks the history list, its
 * delete-all dialog and the detail screen it opens for a result. Each group id is a start time in
 * milliseconds held as text, and every record's time is set to that same value. The default time
 * zone is pinned in setUp and restored in tearDown because the expected times are formatted in
 * Seoul time. Rows are read as the grid's child views, so rowCount idles the main looper first to
 * let pending list changes land.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.click;
import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.clickDialog;
import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.util.StoryDatabase;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaborHistoryListActivityTest {

    /** 2023-11-15 07:13 and 2023-11-20 13:40 in Seoul. */
    private static final String OLDER = "1700000000000";
    private static final String NEWER = "1700455200000";

    /**
     * This is captured when the test object is built, before setUp changes the default, so
     * tearDown can put back the runner's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        AppStart.grantStorage();
        // Storage is granted before seeding, and every test starts with the same five records.
        seedGroups();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * The older group holds one labor of 60000 ms and one rest of 120000 ms; the newer holds labor
     * 30000, rest 90000 and labor 50000 ms.
     */
    private static void seedGroups() {
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        insert(db, OLDER, "labor", 60000);
        insert(db, OLDER, "rest", 120000);
        insert(db, NEWER, "labor", 30000);
        insert(db, NEWER, "rest", 90000);
        insert(db, NEWER, "labor", 50000);
        db.close();
    }

    private static void insert(StoryDatabase db, String gid, String type, long duration) {
        LaborInfo info = new LaborInfo();
        info.setGroupId(gid);
        info.setType(type);
        // The record time is parsed from the group id, so the two always agree.
        info.setTime(Long.parseLong(gid));
        info.setDuration(duration);
        db.insertLabor(info);
    }

    /** The history as the recorder's title button opens it. */
    private static Activity openHistory() {
        return Robolectric.buildActivity(LaborHistoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaborHistoryListActivity.class)).setup().get();
    }

    private static String rowText(Activity history, int row, int id) {
        // getChildAt only returns rows that were laid out and gives null past the last one.
        View view = ((GridView) history.findViewById(R.id.grid_view)).getChildAt(row);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity history) {
        // Idling first lets updates posted by a dialog click or a returned result reach the grid
        // before its children are counted.
        TestUtil.idle();
        return ((GridView) history.findViewById(R.id.grid_view)).getChildCount();
    }

    @Test
    public void listsGroupsNewestFirst() {
        Activity history = openHistory();
        assertEquals(2, rowCount(history));
        // The newer group is row 0, so the list is ordered by start time, newest first.
        assertEquals("2023.11.20 PM 01:40", rowText(history, 0, R.id.labor_time));
        assertEquals(history.getString(R.string.labor_history_labor_cnt, 2), rowText(history, 0, R.id.labor_cnt));
        // The newer group's two labors average (30000 + 50000) / 2 = 40000 ms, shown as "00:40".
        assertEquals(history.getString(R.string.jintong_labor_avg_duration, "00:40"), rowText(history, 0, R.id.labor_duration));
        // "02:00" is 30000 + 90000 ms, the first labor plus the rest that follows it.
        assertEquals(history.getString(R.string.jintong_labor_avg_frequency, "02:00"), rowText(history, 0, R.id.labor_avg_frequency));
        assertEquals("2023.11.15 AM 07:13", rowText(history, 1, R.id.labor_time));
    }

    @Test
    public void deleteAllAsksThenEmptiesTheHistory() {
        Activity history = openHistory();
        click(history, R.id.right_btn);
        // Cancel must leave both groups listed.
        clickDialog(R.id.irang_dialog_cancel);
        assertEquals(2, rowCount(history));

        click(history, R.id.right_btn);
        // OK must empty both the grid and the database.
        clickDialog(R.id.irang_dialog_ok);
        assertEquals(0, rowCount(history));
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.getLaborGroups().isEmpty());
        db.close();
    }

    @Test
    public void rowOpensTheDetailWhoseDeleteRemovesTheGroup() {
        Activity history = openHistory();
        ((GridView) history.findViewById(R.id.grid_view)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(history).getNextStartedActivityForResult();
        // The row starts the detail for a result with request code 201, and the same record is
        // used later to hand the result back.
        assertEquals(201, opened.requestCode);
        // The detail is built from the started intent, so it sees only the extras the row put
        // there.
        Activity detail = Robolectric.buildActivity(LaborHistoryDetailActivity.class, opened.intent).setup().get();

        assertEquals("2023.11.15 AM 07:13", text(detail, R.id.title_txt));
        assertEquals(detail.getString(R.string.labor_history_labor_cnt, 1), text(detail, R.id.labor_cnt));
        // The older group has one labor of 60000 ms, shown as "01:00"; its frequency is 60000 +
        // 120000 = 180000 ms, shown as "03:00".
        assertEquals(detail.getString(R.string.jintong_labor_avg_duration, "01:00"), text(detail, R.id.labor_avg_duration));
        assertEquals(detail.getString(R.string.jintong_labor_avg_frequency, "03:00"), text(detail, R.id.labor_avg_frequency));
        ListView list = detail.findViewById(R.id.listview);
        assertEquals(2, list.getChildCount());
        // Row 1 is the rest record, whose 120000 ms is shown as "02:00".
        assertEquals("02:00", ((TextView) list.getChildAt(1).findViewById(R.id.duration)).getText().toString());

        click(detail, R.id.right_btn);
        clickDialog(R.id.irang_dialog_ok);
        // Confirming the delete must finish the detail with RESULT_OK and remove the group's
        // records.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.getLaborInfos(OLDER).isEmpty());
        db.close();

        // The detail's result is delivered to the history as if the detail had returned; the
        // history must then reload and keep only the newer group.
        shadowOf(history).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, rowCount(history));
        assertEquals("2023.11.20 PM 01:40", rowText(history, 0, R.id.labor_time));
    }
}
