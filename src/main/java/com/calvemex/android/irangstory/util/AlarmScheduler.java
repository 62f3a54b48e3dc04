/*
 * Schedules a single daily alarm through AlarmManager, using a PendingIntent supplied by the
 * caller. reschedule cancels any pending alarm for that intent, reads the hour and minute from
 * AppSettings again, and sets the alarm for the next moment that clock time occurs. The alarm is
 * set once and does not repeat, so a further reschedule is needed for the following day.
 */
package com.calvemex.android.irangstory.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.Calendar;

// AlarmManager 를 이용한 시간약속 알람 예약 서비스
public class AlarmScheduler {
    private AppSettings settings;
    private int alarmHour;
    /**
     * Copies of the stored settings. computeNextTriggerTime reloads them before each use, so the
     * values read in the constructor only last until the first reschedule.
     */
    private int alarmMinute;

    private PendingIntent pendingIntent;
    private Context context;


    public AlarmScheduler(Context context, PendingIntent pi) {
        this.settings = new AppSettings(context);
        this.alarmHour = this.settings.getAlarmHour();
        this.alarmMinute = this.settings.getAlarmMinute();

        this.pendingIntent = pi;
        this.context = context;
    }


    // settings 값을 바탕으로 다음 알람 예정 시간
    private long computeNextTriggerTime() {
        this.alarmHour = this.settings.getAlarmHour();
        this.alarmMinute = this.settings.getAlarmMinute();

        // combine
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, this.alarmHour);
        c.set(Calendar.MINUTE, this.alarmMinute);
        // Milliseconds are not reset, so the trigger keeps the current millisecond within that
        // second.
        c.set(Calendar.SECOND, 0);

        // compare
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // A time that is equal or earlier moves to the next day. At 10:00 with a 09:00 setting,
        // today's 09:00 has passed, so the trigger becomes 09:00 tomorrow; at 08:00 it stays
        // today.
        if(!c.after(now)){
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return c.getTimeInMillis();
    }


    // 시간 약속 예약 설정
    @TargetApi(Build.VERSION_CODES.M)
    private void setAlarm(long triggerTime) {
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // 1. set exact alarm timer
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, this.pendingIntent);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, this.pendingIntent);
        } else{
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, this.pendingIntent);
        }
    }


    // 설정한 시간 약속 알람 해제
    public void cancel(){
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // 1. cancel alarm timer
        if(this.pendingIntent != null) {
            am.cancel(this.pendingIntent);
        }
    }


    // 시간 약속을 재예약
    public void reschedule(){
        // 1. cancel timer
        this.cancel();

        // 2. reschedule timer
        this.setAlarm(this.computeNextTriggerTime());
    }
}
