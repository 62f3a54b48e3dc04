/*
 * Opens the diary link through the intro screen and checks the memo calendar: the month heading,
 * day numbers, writing a memo for a day, moving between months, and the list of day memos. Cells
 * are built from the grid's adapter, and a day's position is derived from the weekday its month
 * starts on. The expected numbers fit today's number being 280 minus the days to the due date: 100
 * days gives 180, and 279 days gives 1. Dates come from Calendar in the default zone, so the
 * expectations follow the day the test runs.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.StoryListActivityTest.drawn;
import static com.calvemex.android.irangstory.AppStart.follow;
import static com.calvemex.android.irangstory.activity.StoryListActivityTest.text;
import static com.calvemex.android.irangstory.activity.StoryListActivityTest.writeMemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.util.StoryDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric's ViewFlipper hides the grid: cells are read through its adapter. */
@RunWith(RobolectricTestRunner.class)
public class MemoCalendarActivityTest {

    /** The "diary" link, handed on by the launcher. */
    static Activity openDiary() throws Exception {
        // Storage is granted before the link is followed.
        AppStart.grantStorage();
        Uri diary = Uri.parse("irangstory://com.calvemex.android.irangstory/diary");
        return follow(new Intent(Intent.ACTION_VIEW, diary, RuntimeEnvironment.getApplication(), IntroActivity.class));
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar month(int monthsAhead) {
        Calendar month = Calendar.getInstance();
        // The day is set to 1 first, so DAY_OF_WEEK gives the weekday the month starts on and
        // adding months never clamps a 31st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, monthsAhead);
        return month;
    }

    /** The cell of a day in the month shown monthsAhead of this one; clicked when asked. */
    static View cell(Activity calendar, int monthsAhead, int day, boolean click) {
        GridView grid = (GridView) ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildAt(0);
        // Leading blank cells come first, then the days; for a month starting on Wednesday,
        // DAY_OF_WEEK 4 - 1 = 3 blanks, so day 10 sits at position 3 + 10 - 1 = 12.
        int position = month(monthsAhead).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        View cell = grid.getAdapter().getView(position, null, grid);
        if (click) {
            // performItemClick runs the grid's item listener as a tap would, with the position
            // also passed as the id.
            grid.performItemClick(cell, position, position);
        }
        return cell;
    }

    private static String dayNumber(View cell) {
        TextView number = cell.findViewById(R.id.cell_event_num);
        // A hidden number reads as "", which is what tests expect for days that show none.
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    private static void assertMonth(Activity calendar, int monthsAhead) {
        Calendar month = month(monthsAhead);
        // month_eng is indexed by Calendar.MONTH, which is 0 for January.
        String name = calendar.getResources().getStringArray(R.array.month_eng)[month.get(Calendar.MONTH)];
        assertEquals(calendar.getString(R.string.memo_calender_ym_label, String.valueOf(month.get(Calendar.YEAR)), name),
                text(calendar, R.id.currentMonth));
    }

    @Test
    public void theDiaryShowsTheMonthAndWritesTheMemoOfADay() throws Exception {
        AppStart.setDueInDays(100);
        Activity calendar = openDiary();
        assertMonth(calendar, 0);
        View cell = cell(calendar, 0, today(), false);
        // Today is day 180 with the due date 100 days ahead, shown on a green cell with no memo
        // mark.
        assertEquals("180", dayNumber(cell));
        assertEquals(R.drawable.bg_diary_date_green_cell, drawn(cell.getBackground()));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.memo_img).getVisibility());

        cell(calendar, 0, today(), true);
        // peek leaves the intent in the queue instead of removing it.
        Intent write = shadowOf(calendar).peekNextStartedActivity();
        assertEquals(calendar.getString(R.string.memo_title_info_label, "180", StoryListActivityTest.today()),
                write.getStringExtra("title"));
        assertEquals(180, write.getIntExtra("number", 0));
        writeMemo(calendar, "First kick today");
        assertEquals(View.VISIBLE, cell(calendar, 0, today(), false).findViewById(R.id.memo_img).getVisibility());

        calendar.findViewById(R.id.prevMonth).performClick();
        assertMonth(calendar, -1);
        // One step back, then two forward, ends one month ahead of the current month.
        calendar.findViewById(R.id.nextMonth).performClick();
        calendar.findViewById(R.id.nextMonth).performClick();
        assertMonth(calendar, 1);
    }

    @Test
    public void dayNumbersShowOnDayOneAndEveryFifthDayAndDaysBeforeDayOneToast() throws Exception {
        AppStart.setDueInDays(279);
        Activity calendar = openDiary();
        assertEquals("1", dayNumber(cell(calendar, 0, today(), false)));
        calendar.findViewById(R.id.nextMonth).performClick();
        // This counts the days from today to the 1st of next month: with a 30-day month and today
        // the 10th it is 21, so next month's day 4 is number 25, which is shown.
        int toNextMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - today() + 1;
        for (int day = 1; day <= 28; day++) {
            int number = toNextMonth + day;
            // Only multiples of 5 show a number in next month; 28 days exist in every month.
            assertEquals("day " + day, number % 5 == 0 ? String.valueOf(number) : "", dayNumber(cell(calendar, 1, day, false)));
        }

        calendar.findViewById(R.id.prevMonth).performClick();
        // Two steps back from next month land on last month, whose 1st comes before day 1, so
        // clicking it shows a toast and starts nothing.
        calendar.findViewById(R.id.prevMonth).performClick();
        cell(calendar, -1, 1, true);
        assertEquals(calendar.getString(R.string.memo_invalid_day_label), TestUtil.latestToast());
        assertNull(shadowOf(calendar).getNextStartedActivity());
    }

    @Test
    public void theTitleButtonSwitchesToTheListOfDayMemosAndBack() throws Exception {
        AppStart.setDueInDays(100);
        StoryDatabase db = new StoryDatabase(RuntimeEnvironment.getApplication()).open();
        // The memo is stored for day 100 before the calendar opens.
        db.insertMemo("Heartbeat heard", "DAY", 100);
        db.close();
        Activity calendar = openDiary();
        calendar.findViewById(R.id.right_btn).performClick();
        TestUtil.idle();
        assertEquals(View.GONE, calendar.findViewById(R.id.layout_calendar).getVisibility());
        Calendar day100 = Calendar.getInstance();
        // Today is day 180, so day 100 falls 80 days earlier.
        day100.add(Calendar.DAY_OF_MONTH, -80);
        String date = new SimpleDateFormat("yyyy.MM.dd").format(day100.getTime());
        View row = ((ListView) calendar.findViewById(R.id.listview)).getChildAt(0);
        assertEquals(calendar.getString(R.string.today_info_row_done_label, 100, date), text(row, R.id.title_name));
        assertEquals("Heartbeat heard", text(row, R.id.desc_name));

        calendar.findViewById(R.id.right_btn).performClick();
        // A second press of the title button hides the list again.
        assertEquals(View.GONE, calendar.findViewById(R.id.layout_list).getVisibility());
    }
}
