/*
 * Robolectric tests of the ongoing notification service and the job that keeps it running.
 * Scheduling the daily update must start IrangNotificationService, register job 1 to run every 20
 * minutes and set an alarm for the coming midnight that targets NotificationUpdateReceiver. The
 * started service then shows foreground notification 9999 with the pregnancy age, the days left
 * and three actions; firing the midnight alarm rewrites its text and sets the alarm again. The
 * second test gives IrangJobService a faked list of running services and checks that the job
 * starts the notification service only when that service is not listed.
 */
package com.calvemex.android.irangstory.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.receiver.NotificationUpdateReceiver;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.DailyAlarmScheduler;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class IrangNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /**
     * Returns the next scheduled alarm after checking that it belongs to the update receiver, is
     * set for 00:00 local time and is still ahead.
     */
    private ShadowAlarmManager.ScheduledAlarm midnightAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(NotificationUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Hour and minute are never negative, so their sum is 0 only at exactly midnight.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        return alarm;
    }

    private static String text(Notification n, String key) {
        // Throws if the key is missing rather than returning null.
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void schedulingTheDailyUpdateShowsTheOngoingNotificationWithItsActions() {
        AppStart.setDueInDays(100);
        // As the settings screen does after a new due date or nickname.
        new DailyAlarmScheduler(app, PendingIntent.getBroadcast(app, 0,
                new Intent(app, NotificationUpdateReceiver.class), 0)).scheduleDaily();

        // Scheduling also started the service; this pops that start intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getComponent().getClassName().endsWith(".IrangNotificationService"));
        // 20 minutes is 1,200,000 ms.
        assertEquals(20 * 60000, app.getSystemService(JobScheduler.class).getPendingJob(1).getIntervalMillis());
        midnightAlarm();
        // The service is built from the same intent scheduling started, with flags 0 and start id
        // 1.
        IrangNotificationService service = Robolectric.buildService(IrangNotificationService.class, started)
                .create().startCommand(0, 1).get();
        // The id is 9999, distinct from the daily story's 10101.
        assertEquals(9999, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Due in 100 days is day 180, shown as 25 weeks 5 days, with 100 days left in the text.
        assertEquals(app.getString(R.string.notificaiton_ongooing_title, "25" + app.getString(R.string.common_weeks)
                + " 5" + app.getString(R.string.common_days)), text(n, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notificaiton_ongooing_message, 100), text(n, Notification.EXTRA_TEXT));
        // The actions come in this order, and each opens IntroActivity with its screen's path.
        String[] links = {"/diary", "/weight", "/labor"};
        for (int i = 0; i < links.length; i++) {
            Intent action = shadowOf(n.actions[i].actionIntent).getSavedIntent();
            assertTrue(action.getComponent().getClassName().endsWith(".IntroActivity"));
            assertEquals(links[i], action.getData().getPath());
        }

        // The midnight alarm's update broadcast changes the text and sets the alarm again.
        new AppSettings(app).setBabyNickname("Pea");
        // Firing the alarm sends the update broadcast.
        alarms.fireAlarm(midnightAlarm());
        // Runs the main looper a second ahead, so the broadcast and the service's update finish
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a nickname set, the text switches to the nickname message, still showing 100 days.
        assertEquals(app.getString(R.string.notificaiton_ongooing_message2, "Pea", 100),
                text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT));
        // The alarm has been set again for the next midnight.
        midnightAlarm();
    }

    /** While the job runs the system lists its own service, so only the notification service counts. */
    @Test
    public void theJobRestartsTheOngoingNotificationOnlyWhenItIsNotRunning() {
        // Built and created only; onStartJob is called by hand below.
        IrangJobService job = Robolectric.buildService(IrangJobService.class).create().get();
        // Job 1's parameters as the system hands them over (hidden constructor).
        JobParameters params = new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // One shared entry whose service field is changed below, so each onStartJob call sees a
        // different running service.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        running.service = new ComponentName(app, IrangJobService.class);
        // Only the job service itself is listed, so the notification service is started.
        job.onStartJob(params);
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith(".IrangNotificationService"));
        running.service = new ComponentName(app, IrangNotificationService.class);
        // Now the notification service is listed, so nothing is started.
        job.onStartJob(params);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
