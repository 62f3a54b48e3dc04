/*
 * On each broadcast, asks DailyAlarmScheduler to schedule daily, passing a PendingIntent that
 * targets this same receiver.
 */
package com.calvemex.android.irangstory.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvemex.android.irangstory.util.DailyAlarmScheduler;

public class NotificationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Request code 0 and an equal intent give the same PendingIntent every time, so each call
        // targets one broadcast.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context, 0, new Intent(context, NotificationUpdateReceiver.class), 0);
        DailyAlarmScheduler scheduler = new DailyAlarmScheduler(context, pendingIntent);
        scheduler.scheduleDaily();
    }
}
