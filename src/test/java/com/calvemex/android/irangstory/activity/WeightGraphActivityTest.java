/*
 * Opens the weight screen through the "weight" link with the due date 100 days away, then types
 * into the week-weight and pre-pregnancy-weight fields and checks the toast, the listed row and
 * the stored data. stored() reads StoryDatabase directly, so what was saved is checked apart from
 * the UI. Without a due date the link is expected to stop at SchemeActivity.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.click;
import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.openLink;
import static com.calvemex.android.irangstory.activity.LaborRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.model.WeightItem;
import com.calvemex.android.irangstory.util.StoryDatabase;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeightGraphActivityTest {

    /** 100 days before the due date: day 180, week 25. */
    private static final int WEEK = 25;

    @Before
    public void setUp() {
        AppStart.grantStorage();
    }

    private static Activity open() throws Exception {
        // The due date must exist before the link is followed; without it the scheme screen stops,
        // as the last test shows.
        AppStart.setDueInDays(100);
        return openLink("weight");
    }

    private static void enter(Activity screen, int edit, String value, int button) {
        ((EditText) screen.findViewById(edit)).setText(value);
        click(screen, button);
    }

    private static String row(Activity screen, int index) {
        // Idling first lets the list refresh that follows a save finish before the row is read.
        TestUtil.idle();
        ListView list = screen.findViewById(R.id.listview);
        return ((TextView) list.getChildAt(index).findViewById(R.id.txt_weight_row)).getText().toString();
    }

    private static ArrayList<WeightItem> stored() {
        // The database is opened for a single read and closed before the rows are returned.
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        ArrayList<WeightItem> weights = db.getWeights();
        db.close();
        return weights;
    }

    @Test
    public void storesThisWeeksWeight() throws Exception {
        Activity screen = open();
        assertTrue(screen instanceof WeightGraphActivity);
        // "00.0" is what the pre-weight label shows while no pre-pregnancy weight is stored.
        assertEquals(screen.getString(R.string.weight_pre_label, "00.0"), text(screen, R.id.txt_pre_weight));
        assertEquals(screen.getString(R.string.weight_week_label, WEEK), text(screen, R.id.txt_week_weight));

        enter(screen, R.id.edit_week_weight, "60.5", R.id.btn_week_weight);
        assertEquals(screen.getString(R.string.weight_saved_label), TestUtil.latestToast());
        assertEquals(screen.getString(R.string.weight_row_label, WEEK, "60.5"), row(screen, 0));
        assertEquals(WEEK, stored().get(0).getWeek());
    }

    @Test
    public void secondEntryOfTheWeekReplacesTheFirst() throws Exception {
        Activity screen = open();
        enter(screen, R.id.edit_week_weight, "60.5", R.id.btn_week_weight);
        // A second save in the same week replaces the first. Only one row remains, and its weight
        // is kept as typed ("61", not "61.0").
        enter(screen, R.id.edit_week_weight, "61", R.id.btn_week_weight);
        assertEquals(1, stored().size());
        assertEquals("61", stored().get(0).getWeight());
        assertEquals(screen.getString(R.string.weight_row_label, WEEK, "61"), row(screen, 0));
    }

    @Test
    public void preWeightGivesTheDifferenceAndReopeningShowsWhatWasStored() throws Exception {
        Activity screen = open();
        enter(screen, R.id.edit_week_weight, "60.5", R.id.btn_week_weight);
        enter(screen, R.id.edit_pre_weight, "55.0", R.id.btn_pre_weight);
        assertEquals(screen.getString(R.string.weight_pre_label, "55.0"), text(screen, R.id.txt_pre_weight));
        // The difference is the week weight minus the pre weight, 60.5 − 55.0 = 5.5, written with
        // a plus sign after the row text.
        String row = screen.getString(R.string.weight_row_label, WEEK, "60.5") + " (+5.5)";
        assertEquals(row, row(screen, 0));
        screen.finish();

        // A fresh screen must show the stored pre weight and difference, not only the values still
        // in memory.
        Activity again = open();
        assertEquals(screen.getString(R.string.weight_pre_label, "55.0"), text(again, R.id.txt_pre_weight));
        assertEquals(row, row(again, 0));
    }

    @Test
    public void emptyOrNonNumericEntryIsRefused() throws Exception {
        Activity screen = open();
        String refused = screen.getString(R.string.weight_invalid_label);
        // Blank, a doubled decimal point and empty input are all refused with the same toast.
        // Nothing is stored and the pre label stays at its placeholder.
        enter(screen, R.id.edit_week_weight, " ", R.id.btn_week_weight);
        assertEquals(refused, TestUtil.latestToast());
        enter(screen, R.id.edit_week_weight, "5..5", R.id.btn_week_weight);
        assertEquals(refused, TestUtil.latestToast());
        enter(screen, R.id.edit_pre_weight, "", R.id.btn_pre_weight);
        assertEquals(refused, TestUtil.latestToast());
        assertTrue(stored().isEmpty());
        assertEquals(screen.getString(R.string.weight_pre_label, "00.0"), text(screen, R.id.txt_pre_weight));
    }

    @Test
    public void linkWithoutDueDateToastsAndOpensNothing() throws Exception {
        // No due date is set, so the link stays on SchemeActivity, which finishes with a toast and
        // starts no other screen.
        Activity last = openLink("weight");
        assertTrue(last instanceof SchemeActivity);
        assertTrue(last.isFinishing());
        assertEquals(last.getString(R.string.preprocess_alart_label), TestUtil.latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
