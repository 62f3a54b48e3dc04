/*
 * Exercises the settings screen through its rows and dialogs. It covers due-date picking with its
 * range checks and memo-clearing warning, the baby nickname dialog, the story alarm switch and
 * time picker, and the store and info links. Settings are read back through AppSettings, memos
 * through StoryDatabase, and alarms through Robolectric's AlarmManager shadow. Dates are computed
 * from the current clock, so every date check is relative to the day the test runs.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.receiver.NotificationUpdateReceiver;
import com.calvemex.android.irangstory.receiver.StoryBroadcastReceiver;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.StoryDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same stored settings the screen uses, so values set here before open()
     * are what the screen shows.
     */
    private final AppSettings settings = new AppSettings(app);

    @Before
    public void setUp() {
        AppStart.grantStorage();
        // Cleared so no list screen from an earlier test stays referenced there; the test that
        // checks the open list launches its own first.
        StoryListActivity.instance = null;
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Calendar daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    private static String dayText(int days) {
        // The same yyyy.MM.dd form the due-date row displays.
        return new SimpleDateFormat("yyyy.MM.dd").format(daysAhead(days).getTime());
    }

    /** Clicks the due-date row (and OK in the warning when asked) and picks a day. */
    private static void pickDueDate(Activity screen, boolean warning, int days) {
        screen.findViewById(R.id.layout_duedate).performClick();
        if (warning) {
            TestUtil.latestDialog().findViewById(R.id.irang_dialog_ok).performClick();
        }
        Calendar c = daysAhead(days);
        DatePickerDialog d = (DatePickerDialog) TestUtil.latestDialog();
        // The month is Calendar's zero-based month, which is also what the DatePicker takes.
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles so the screen has finished reacting to the chosen date before the caller asserts.
        TestUtil.idle();
    }

    /**
     * With add set, inserts one DAY memo for 180 first; either way it returns whether any memo is
     * stored.
     */
    private boolean hasMemo(boolean add) {
        StoryDatabase db = new StoryDatabase(app);
        db.open();
        if (add) {
            db.insertMemo("memo", "DAY", 180);
        }
        boolean has = db.hasMemo();
        db.close();
        return has;
    }

    /** hour * 100 + minute of the alarm that broadcasts to the receiver, or -1. */
    private int alarmTime(Class<?> receiver) {
        // Only the first alarm aimed at the receiver counts; it is matched by the component of the
        // intent saved in its PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(a.triggerAtTime);
                // Packs the trigger time as hour * 100 + minute, so 7:05 gives 705 and midnight
                // gives 0.
                return at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
            }
        }
        return -1;
    }

    private static String nicknameDialog(SettingActivity screen, String typed) {
        screen.findViewById(R.id.layout_baby_nickname).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.txt_nickname)).setText(typed);
        // button1 is the dialog's positive button. The row text returned afterwards is unchanged
        // when the name is refused.
        dialog.findViewById(android.R.id.button1).performClick();
        TestUtil.idle();
        return text(screen, R.id.txt_baby_nickname);
    }

    @Test
    public void theMainScreensSettingButtonOpensSettingsWhoseRowsWork() throws Exception {
        AppStart.setDueInDays(100);
        Activity list = AppStart.launch();
        list.findViewById(R.id.setting_btn).performClick();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The due date set 100 days ahead appears in yyyy.MM.dd form.
        assertEquals(dayText(100), text(screen, R.id.txt_duedate));
        assertEquals("Bean", nicknameDialog(screen, "Bean"));
        // Once a nickname is stored, the label row shows the dialog's title string.
        assertEquals(screen.getString(R.string.baby_nickname_dialog_title), text(screen, R.id.txt_baby_nickname_label));

        screen.findViewById(R.id.layout_dev_story).performClick();
        // Only the class name's ending is checked, so the package of that activity doesn't matter
        // here.
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith(".DevStoryActivity"));
        screen.findViewById(R.id.layout_email).performClick();
        assertEquals("mailto", shadowOf(screen).getNextStartedActivity().getScheme());
        screen.findViewById(R.id.layout_app_info).performClick();
        Activity info = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(info.getString(R.string.app_name), text(info, R.id.txt_app_name));
        assertEquals(info.getString(R.string.app_info_version_label, "1.0"), text(info, R.id.txt_app_version));
    }

    @Test
    public void aDueDateBeforeTodayOrBeyond280DaysIsRefused() {
        SettingActivity screen = open();
        // -1 is before today and 281 is one past the 280-day limit. Each gets its own toast and
        // neither is stored, so the due date stays 0.
        pickDueDate(screen, false, -1);
        assertEquals(screen.getString(R.string.duedate_before_check_label), TestUtil.latestToast());
        pickDueDate(screen, false, 281);
        assertEquals(screen.getString(R.string.duedate_false_label), TestUtil.latestToast());
        assertEquals(0, settings.getDuedate());

        // 280 days ahead is the last day accepted.
        pickDueDate(screen, false, 280);
        assertEquals(dayText(280), text(screen, R.id.txt_duedate));
    }

    @Test
    public void afterTheWarningTheSameDateKeepsTheMemosAndANewOneDeletesThemAndTellsTheStoryList() throws Exception {
        AppStart.setDueInDays(100);
        hasMemo(true);
        Activity list = AppStart.launch();
        SettingActivity screen = open();

        screen.findViewById(R.id.layout_duedate).performClick();
        Dialog warning = TestUtil.latestDialog();
        assertEquals(screen.getString(R.string.duedate_change_noti_label),
                ((TextView) warning.findViewById(R.id.irang_dialog_message_text)).getText().toString());
        warning.findViewById(R.id.irang_dialog_cancel).performClick();
        // Cancelling the warning opens no picker, so the warning is still the latest dialog.
        assertSame(warning, TestUtil.latestDialog());
        // The picker opens at the stored date; OK confirms it unchanged.
        screen.findViewById(R.id.layout_duedate).performClick();
        TestUtil.latestDialog().findViewById(R.id.irang_dialog_ok).performClick();
        // The picker opens at the stored date, so OK alone confirms the same day.
        TestUtil.latestDialog().findViewById(android.R.id.button1).performClick();
        TestUtil.idle();
        // Confirming the same date schedules the NotificationUpdateReceiver alarm at 00:00, read
        // as 0, and the memos stay.
        assertEquals(0, alarmTime(NotificationUpdateReceiver.class));
        assertTrue(hasMemo(false));

        // A date 50 days ahead differs from the stored one, so after the warning's OK every memo
        // is deleted.
        pickDueDate(screen, true, 50);
        assertFalse(hasMemo(false));
        assertEquals(dayText(50), text(screen, R.id.txt_duedate));
        // The open story list dropped its memo mark.
        assertEquals(list.getDrawable(R.drawable.memo_icon_small_off).getConstantState(),
                ((TextView) list.findViewById(R.id.txt_story_row)).getCompoundDrawables()[2].getConstantState());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        // Stored before opening, so the screen starts with this name.
        settings.setBabyNickname("Bean");
        SettingActivity screen = open();
        // An empty name is refused: the row keeps the old name, a toast explains, and the stored
        // value is unchanged.
        assertEquals("Bean", nicknameDialog(screen, ""));
        assertEquals(screen.getString(R.string.baby_nickname_reg_label), TestUtil.latestToast());
        assertEquals("Bean", settings.getBabyNickname());
    }

    @Test
    public void theAlarmSwitchSetsOrCancelsTheStoryAlarmAndTheTimeRowWorksOnlyWhileItIsOn() {
        SettingActivity screen = open();
        TextView timeText = (TextView) screen.findViewById(R.id.txt_alarm_time);
        // With the alarm off, the time row is disabled and its text is greyed.
        assertFalse(screen.findViewById(R.id.layout_alarm_time).isEnabled());
        assertEquals(screen.getColor(R.color.color_cccccc), timeText.getCurrentTextColor());

        screen.findViewById(R.id.alarm_slide_button).performClick();
        assertTrue(settings.isAlarmEnabled());
        // Switching on schedules the story alarm at the default 9:00, read as 900, and the time
        // text takes the active colour.
        assertEquals(900, alarmTime(StoryBroadcastReceiver.class));
        assertEquals(screen.getColor(R.color.color_597E17), timeText.getCurrentTextColor());
        screen.findViewById(R.id.layout_alarm_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) TestUtil.latestDialog();
        // The picker uses a 24-hour view and opens at the current alarm hour, 9.
        assertTrue(shadowOf(picker).getIs24HourView());
        assertEquals(9, shadowOf(picker).getHourOfDay());
        picker.updateTime(7, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        // 7:05 shows zero-padded as 07:05 and moves the alarm to 705.
        assertEquals("07:05", timeText.getText().toString());
        assertEquals(705, alarmTime(StoryBroadcastReceiver.class));

        screen.findViewById(R.id.alarm_slide_button).performClick();
        // Switching off clears the setting, disables the time row and cancels the story alarm, so
        // none is found.
        assertFalse(settings.isAlarmEnabled() || screen.findViewById(R.id.layout_alarm_time).isEnabled());
        assertEquals(-1, alarmTime(StoryBroadcastReceiver.class));
    }

    @Test
    public void theStoreRowLinksToTheStoreOfTheBuildAndFallsBackToTheWeb() {
        SettingActivity screen = open();
        // storeType is static, so changing it between clicks changes the link the same screen
        // builds; each store type gets its own scheme.
        MainApplication.storeType = "TSTORE";
        screen.findViewById(R.id.txt_more_app).performClick();
        assertEquals("onestore", shadowOf(screen).getNextStartedActivity().getScheme());
        MainApplication.storeType = "GOOGLE";
        screen.findViewById(R.id.txt_more_app).performClick();
        assertEquals("market", shadowOf(screen).getNextStartedActivity().getScheme());

        // No store app takes the link, a browser the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")), browser);
        // With checkActivities on, starting an intent that nothing resolves fails. The store link
        // therefore has no taker, and the screen falls back to the web page the browser was
        // registered for.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.txt_more_app).performClick();
        assertEquals("https", shadowOf(screen).getNextStartedActivity().getScheme());
    }
}
