/*
 * Robolectric tests of when StoryBroadcastReceiver posts the daily story as notification 10101 and
 * when it only sets its alarm again. Each test arranges the due date and settings, sends a
 * broadcast and compares the posted title and text, joined by "|", with text built from the app's
 * strings. assertRescheduled then checks that the next scheduled alarm targets the receiver and is
 * still in the future. The cases are the alarm the settings screen sets firing, a boot broadcast,
 * and a story broadcast with the switch off, with no due date, past the due date, or on the due
 * day.
 */
package com.calvemex.android.irangstory.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.calvemex.android.irangstory.activity.SettingActivity;
import com.calvemex.android.irangstory.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StoryBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = new AppSettings(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * An explicit intent to the receiver, as its alarm delivers it, reused for each send.
     */
    private final Intent story = new Intent(app, StoryBroadcastReceiver.class);

    private String receive(Intent intent) {
        app.sendBroadcast(intent);
        // posted idles first, so the queued broadcast has run before the notification is read.
        return posted();
    }

    /** Notification 10101's title and text, or null. */
    private String posted() {
        TestUtil.idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10101);
        // A missing title or text shows as "null" in the joined string, so a blank notification
        // still fails the comparison.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    private String ticker(String age) {
        // Turns a compact age into the ticker: "25w 5d" becomes 25, the weeks word, a space, 5 and
        // the days word. 180 days is 25 weeks (175 days) plus 5.
        return app.getString(R.string.notification_ticker, age.replace("w", app.getString(R.string.common_weeks))
                .replace("d", app.getString(R.string.common_days)));
    }

    /** The story alarm is set again for a time still to come. */
    private void assertRescheduled() {
        // Only the earliest alarm is checked; it must be the receiver's pending intent and not yet
        // due.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(StoryBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void theAlarmTheSettingsSetPostsTheDailyStoryWithTheNickname() {
        AppStart.grantStorage();
        AppStart.setDueInDays(100);
        settings.setBabyNickname("Bean");
        // Switching the alarm on from the settings screen is what schedules the alarm fired below.
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup()
                .get().findViewById(R.id.alarm_slide_button).performClick();

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Day 180 with a nickname: the ticker is the title, and the nickname line with day and
        // name is the text.
        assertEquals(ticker("25w 5d") + "|" + app.getString(R.string.notificaiton_title_nickname, 180, "Bean"), posted());
        assertRescheduled();
    }

    @Test
    public void afterBootItOnlySetsTheNextAlarm() {
        AppStart.setDueInDays(100);
        settings.setAlarmEnabled(true);
        // A boot broadcast posts nothing but still leaves the next alarm set.
        assertNull(receive(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertRescheduled();
    }

    @Test
    public void theStoryIsPostedOnlyWithAlarmsOnAndAValidDueDate() {
        AppStart.setDueInDays(100);
        // With the alarm switch off nothing is posted, but the alarm is still set again.
        assertNull(receive(story));
        assertRescheduled();

        settings.setAlarmEnabled(true);
        // With a due date of 0 nothing is posted.
        settings.setDuedate(0);
        assertNull(receive(story));
        // Two days past the due date, nothing is posted either.
        AppStart.setDueInDays(-2);
        assertNull(receive(story));
        // The due day itself: day 280, a whole 40 weeks; no nickname gives the default title.
        AppStart.setDueInDays(0);
        assertEquals(ticker("40w") + "|" + app.getString(R.string.notificaiton_title_default, 280), receive(story));
    }
}
