/*
 * Tests the story list that opens after launch, with storage granted and a due date 100 days away,
 * and how its rows lead to the detail, image viewer, tutorial and memo screens. The static helpers
 * here read titles, texts, compound-drawable resource ids and list rows. They also drive the memo
 * editor, and the other activity suites import them for the same purpose. Memo tests move between
 * screens by following each started intent and handing results back by hand, because Robolectric
 * does not do either on its own.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.AppStart.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.PregnancyProgress;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {

    /** Saves (or with null deletes) the memo in the editor just opened; hands back its result. */
    static void writeMemo(Activity opener, String text) throws Exception {
        // The opener must have just started the editor; follow turns that pending intent into the
        // running editor activity.
        Intent write = shadowOf(opener).getNextStartedActivity();
        Activity editor = follow(write);
        if (text == null) {
            // A null text deletes the memo. Deleting asks for confirmation, so the dialog's OK
            // button is pressed too.
            editor.findViewById(R.id.memo_del_btn).performClick();
            TestUtil.latestDialog().findViewById(R.id.irang_dialog_ok).performClick();
        } else {
            ((EditText) editor.findViewById(R.id.txt_memo)).setText(text);
            editor.findViewById(R.id.memo_plus_btn).performClick();
        }
        // Robolectric does not deliver activity results by itself. Passing the editor's result
        // code and intent to the opener triggers its onActivityResult, and idle() then runs the
        // queued UI work so refreshed views can be read.
        shadowOf(opener).receiveResult(write, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestUtil.idle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity screen) {
        return ((TitleBar) screen.findViewById(R.id.top_title_bar)).getTitle();
    }

    static int drawn(Drawable drawable) {
        // getCreatedFromResId gives back the resource id the drawable was loaded from, so tests
        // can compare it with R.drawable constants.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The memo mark at the end of a text. */
    static int mark(View text) {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the drawable
        // after the text.
        return drawn(((TextView) text).getCompoundDrawables()[2]);
    }

    static String today() {
        // Matches the date suffix the detail titles carry for today's entry, using the default
        // time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    static TextView row(Activity list, int index) {
        // getChildAt counts only the row views that are currently laid out, so index 0 is the
        // first visible row.
        return (TextView) ((ListView) list.findViewById(R.id.listview)).getChildAt(index);
    }

    private StoryListActivity list;

    @Before
    public void start() throws Exception {
        AppStart.grantStorage();
        // 100 days to the due date makes today day 180 and week 25, which the row assertions below
        // rely on.
        AppStart.setDueInDays(100);
        list = (StoryListActivity) AppStart.launch();
    }

    @Test
    public void aDueDateAtMidnightCountsWholeDaysAndItsDayIsValid() {
        // Both 100 and 0 days are tried, so a due date of today at midnight must give 0 days left
        // and still be valid.
        for (int days : new int[] {100, 0}) {
            Calendar due = Calendar.getInstance();
            due.add(Calendar.DAY_OF_MONTH, days);
            due.set(Calendar.HOUR_OF_DAY, 0);
            due.set(Calendar.MINUTE, 0);
            due.set(Calendar.SECOND, 0);
            due.set(Calendar.MILLISECOND, 0);
            new AppSettings(list).setDuedate(due.getTimeInMillis());
            PregnancyProgress progress = new PregnancyProgress(list);
            assertEquals(days, progress.getDaysLeft());
            assertTrue(progress.isValid());
        }
    }

    @Test
    public void aRowOfTodayOpensItsStory() throws Exception {
        // Row 1 is today's week row, and no memo has been written for it yet.
        assertEquals(R.drawable.memo_icon_small_off, mark(row(list, 1)));
        row(list, 1).performClick();
        Activity detail = follow(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.today_info_row_week_label, 25) + " (" + today() + ")", title(detail));
    }

    @Test
    public void theWeekImageOpensTheViewerAndTheTutorialComesOnceWithoutADueDate() throws Exception {
        // The nickname is saved before the click, so the viewer's title starts with it on its own
        // line.
        new AppSettings(list).setBabyNickname("Bean");
        list.findViewById(R.id.img_week_fetal).performClick();
        Activity viewer = follow(shadowOf(list).getNextStartedActivity());
        assertEquals("Bean\n" + list.getString(R.string.week_image_title_label, 25),
                text(viewer, R.id.title_txt));
        // The image is taken from fetal_img_array at index 25, the same number as the current
        // week.
        assertEquals(list.getResources().obtainTypedArray(R.array.fetal_img_array).getResourceId(25, 0),
                drawn(((ImageView) viewer.findViewById(R.id.image_view)).getDrawable()));
        viewer.findViewById(R.id.close_button).performClick();
        assertTrue(viewer.isFinishing());

        // Clearing the due date sends the next launch to the tutorial. A second launch after
        // closing it goes to the list, so the tutorial appears only once.
        new AppSettings(list).setDuedate(0);
        Activity tutorial = AppStart.launch();
        assertEquals(StoryTutorialActivity.class, tutorial.getClass());
        tutorial.findViewById(R.id.close_button).performClick();
        assertTrue(tutorial.isFinishing());
        Activity again = AppStart.launch();
        assertEquals(StoryListActivity.class, again.getClass());
        assertEquals(list.getString(R.string.duedate_reg_noti_label), text(again, R.id.txt_story_notice));
        // Without a due date, the list hides its rows and shows the registration notice in their
        // place.
        assertEquals(View.GONE, again.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void aMemoWrittenInOneScreenShowsInTheOthers() throws Exception {
        // Row 0 is today's day row, number 180.
        row(list, 0).performClick();
        Activity detail = follow(shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.memo_plus_btn).performClick();
        // peek leaves the intent queued so writeMemo can still take it with
        // getNextStartedActivity.
        Intent write = shadowOf(detail).peekNextStartedActivity();
        assertEquals(list.getString(R.string.memo_title_info_day_label, 180), write.getStringExtra("title"));
        assertEquals("DAY", write.getStringExtra("type"));
        writeMemo(detail, "A calm and happy day");
        // The memo is stored per type and number. The day detail and list row 0 turn their mark
        // on, while the week row 1 stays off.
        assertEquals(R.drawable.memo_icon_small_on, mark(detail.findViewById(R.id.text_subtitle_left)));
        assertEquals(R.drawable.memo_icon_small_on, mark(row(list, 0)));
        assertEquals(R.drawable.memo_icon_small_off, mark(row(list, 1)));

        Activity diary = MemoCalendarActivityTest.openDiary();
        // The same memo shows as a mark on today's cell in the memo calendar.
        View cell = MemoCalendarActivityTest.cell(diary, 0, MemoCalendarActivityTest.today(), false);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.memo_img).getVisibility());
        diary.findViewById(R.id.right_btn).performClick();
        TestUtil.idle();
        ((ListView) diary.findViewById(R.id.listview)).getChildAt(0).performClick();
        writeMemo(diary, null);
        // Deleting the only memo leaves the diary list empty and turns off the mark on list row 0
        // again.
        assertEquals(View.VISIBLE, diary.findViewById(R.id.emptyview).getVisibility());
        assertEquals(R.drawable.memo_icon_small_off, mark(row(list, 0)));
    }
}
