/*
 * Drives StoryDetailActivity under Robolectric, starting it with the same "type" and "number"
 * extras a story-list row sends. Each test clicks the arrows, the today buttons or share, then
 * checks the title bar, the content views and the latest toast. The text, title and today helpers
 * come from StoryListActivityTest, so both suites read the screen the same way. Only tests that
 * call AppStart.setDueInDays have a due date, and the today buttons and share depend on one.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.StoryListActivityTest.text;
import static com.calvemex.android.irangstory.activity.StoryListActivityTest.title;
import static com.calvemex.android.irangstory.activity.StoryListActivityTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    /**
     * Storage is granted before every test, so each activity starts with the same permission
     * state.
     */
    @Before
    public void grant() {
        AppStart.grantStorage();
    }

    /** The detail as a story list row opens it. */
    private static StoryDetailActivity open(String type, int number) {
        // setup() runs create, start and resume, so the views are laid out and clickable when the
        // activity is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
    }

    /** Today's entry: its title carries today's date. */
    private static void assertToday(StoryDetailActivity detail, int label, int number) {
        // Today's entry is titled with the formatted label followed by a space and today's date in
        // brackets, in the same yyyy.MM.dd form that today() builds.
        assertEquals(detail.getString(label, number) + " (" + today() + ")", title(detail));
    }

    private static void click(StoryDetailActivity detail, int id) {
        // The toast record is reset first, so latestToast afterwards can only reflect this click.
        ShadowToast.reset();
        detail.findViewById(id).performClick();
    }

    @Test
    public void theDetailStepsJumpsToTodayAndShares() {
        // With the due date 100 days away, today is day 180 and week 25. Because 180 = 25 × 7 + 5,
        // the share subject later reads 25 weeks 5 days.
        AppStart.setDueInDays(100);
        StoryDetailActivity detail = open("DAY", 180);
        assertToday(detail, R.string.today_info_row_basic_label, 180);
        click(detail, R.id.arrow_right_btn);
        // Once the arrow leaves today's entry, the date suffix is gone. The title is trimmed
        // before comparing, so only the label and the number have to match.
        assertEquals(detail.getString(R.string.today_info_row_basic_label, 181), title(detail).trim());
        click(detail, R.id.btn_today_month);
        // Today's month here is 7, and its description is read at index 7, so the month array is
        // indexed directly by the month number.
        assertToday(detail, R.string.today_info_row_month_label, 7);
        assertEquals(detail.getResources().getStringArray(R.array.pregnancy_month_desc)[7], text(detail, R.id.txt_content));

        click(detail, R.id.btn_today_week);
        assertToday(detail, R.string.today_info_row_week_label, 25);
        String week = detail.getResources().getStringArray(R.array.pregnancy_week_desc)[25];
        assertEquals(week, text(detail, R.id.txt_content));
        click(detail, R.id.share_btn);
        // Share starts a chooser, so the actual send intent is the one nested under EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(detail.getString(R.string.motive_title_label) + "(25주 5일)\n\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(week + "\n\n" + detail.getString(R.string.common_copyright_short)));
    }

    @Test
    public void theArrowsStopAtTheFirstAndLastEntryWithTheNoInfoToast() {
        String[] types = {"DAY", "WEEK", "MONTH"};
        // These are the last valid numbers for each type, paired by index: 280 days, 40 weeks and
        // 10 months. Every type also starts at 1.
        int[] lasts = {280, 40, 10};
        int[] labels = {R.string.today_info_row_basic_label, R.string.today_info_row_week_label,
                R.string.today_info_row_month_label};
        for (int i = 0; i < types.length; i++) {
            for (int number : new int[] {1, lasts[i]}) {
                StoryDetailActivity detail = open(types[i], number);
                // Pressing left on entry 1 or right on the last entry must fail with the no-info
                // toast and leave the page as it was.
                click(detail, number == 1 ? R.id.arrow_left_btn : R.id.arrow_right_btn);
                assertEquals(detail.getString(R.string.common_no_info_label), TestUtil.latestToast());
                assertEquals(detail.getString(labels[i], number), title(detail));
            }
        }
    }

    @Test
    public void aLinkWithoutANumberShowsTheErrorAndCloses() {
        // A missing number and a non-numeric number must both fail. The link arrives as
        // ACTION_VIEW with a URI instead of extras.
        for (String query : new String[] {"type=DAY", "type=DAY&number=abc"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("irangstory://story?" + query));
            StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, link).setup().get();
            assertEquals(detail.getString(R.string.preprocess_unknown), TestUtil.latestToast());
            // Instead of showing an entry, the activity toasts the unknown-input message and
            // finishes itself.
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void theTodayButtonsAndShareNeedADueDate() {
        // No due date is set here, so none of the today targets can be found.
        StoryDetailActivity detail = open("WEEK", 3);
        for (int id : new int[] {R.id.btn_today_day, R.id.btn_today_week, R.id.btn_today_month, R.id.share_btn}) {
            click(detail, id);
            assertEquals(detail.getString(R.string.duedate_reg_noti_label), TestUtil.latestToast());
            // After each failed button, the page stays on week 3.
            assertEquals(detail.getString(R.string.today_info_row_week_label, 3), title(detail));
        }
        // Share was refused as well, so no chooser was ever started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void dayTextIsSplitIntoBabyAndMomOnlyWhereItHoldsBothDividers() {
        StoryDetailActivity detail = open("DAY", 9);
        String[] days = detail.getResources().getStringArray(R.array.pregnancy_day_desc);
        // The two dividers are joined with "|" into one regex alternation. parts[0] is whatever
        // comes before the fetus divider, parts[1] is the baby text and parts[2] is the mom text.
        String[] parts = days[9].split(detail.getString(R.string.split_fetus_divider) + "|"
                + detail.getString(R.string.split_mom_divider));
        assertEquals(parts[1].trim(), text(detail, R.id.txt_baby));
        assertEquals(parts[2].trim(), text(detail, R.id.txt_mom));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_content).getVisibility());

        // Day 10's text lacks the two dividers, so it is shown whole in txt_content and the baby
        // and mom panels are hidden.
        click(detail, R.id.arrow_right_btn);
        assertEquals(days[10], text(detail, R.id.txt_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_baby).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_mom).getVisibility());
    }
}
