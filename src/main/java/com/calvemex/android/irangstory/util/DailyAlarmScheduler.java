/*
 * Schedules a single wake-up alarm that fires the given PendingIntent three seconds after the next
 * local midnight. scheduleDaily first cancels any pending alarm for the same intent and then sets
 * the new one, so at most one stays pending. Each call sets the alarm once; it is not a repeating
 * alarm. Constructing the scheduler also refreshes the ongoing pregnancy notification.
 */
package com.calvemex.android.irangstory.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.Calendar;

public class DailyAlarmScheduler  {

    private PendingIntent alarmIntent;
    private Context context;

    public DailyAlarmScheduler(Context context, PendingIntent pendingIntent){
        alarmIntent = pendingIntent;
        this.context = context;

        // On Android O and later this schedules the job and broadcasts fresh notification text as
        // soon as the scheduler is built.
        PregnancyProgress daily = new PregnancyProgress(context);
        daily.updateNotificationService(context);
    }

    /**
     * Returns today at 00:00:03 if that is still ahead, otherwise tomorrow at 00:00:03; called at
     * 15:00 it gives the next day's 00:00:03.
     */
    private long nextTriggerTime(){

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 3);
        Calendar ncal = Calendar.getInstance();
        ncal.setTimeInMillis(System.currentTimeMillis());
        if (!cal.after(ncal))  cal.add(Calendar.DATE, 1);

        return cal.getTimeInMillis();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setAlarm(long time){

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses an exact alarm that may fire in Doze on M and later, an exact alarm on KitKat and
        // later, and the plain, possibly deferred, set on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
        else {
            manager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    public void cancelAlarm(){

        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmIntent != null) manager.cancel(alarmIntent);
    }

    public void scheduleDaily(){

       // Cancelling first drops any earlier alarm for the same intent before the new time is set.
       cancelAlarm();
       setAlarm(nextTriggerTime());
    }
}
