/*
 * Handles the story alarm and boot broadcasts. Every broadcast first asks AlarmScheduler to
 * reschedule with a PendingIntent back to this receiver; after boot that is all. Otherwise, when
 * alarms are enabled and pregnancy progress is valid, it wakes the screen, builds a week/day text
 * and a title, and posts notification 10101, whose tap goes to NotificationClickReceiver and whose
 * swipe-away goes to NotificationDeleteReceiver. The static wake lock, its lock object and handler
 * are shared by all instances.
 */
package com.calvemex.android.irangstory.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.AlarmScheduler;
import com.calvemex.android.irangstory.util.AppSettings;
import com.calvemex.android.irangstory.util.PregnancyProgress;

public class StoryBroadcastReceiver extends BroadcastReceiver {

    /**
     * Non-null only between acquire and release, which stops a second broadcast from taking a
     * second lock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static Object lock = new Object();
    /**
     * Bound to the looper of the thread that loads the class; message 1 is the delayed release
     * that acquireWakeLock schedules.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                releaseWakeLock();

            }
        }
    };

    PregnancyProgress storyStatus;

    /**
     * Turns the screen on and keeps it bright, releasing after 3000 ms through the handler; when a
     * lock is already held the call does nothing and the earlier release stays pending. Any
     * exception is swallowed.
     */
    public static void acquireWakeLock(Context context) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        try {

            synchronized (lock) {

                if (wakeLock == null) {

                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                            context.getPackageName());

                    wakeLock.acquire();
                    handler.sendEmptyMessageDelayed(1, 3000L);

                }
            }

        } catch (Exception e) {}

    }

    public static void cancelNotification(Context context, int notificationId) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(notificationId);

    }

    /**
     * Shares the channel id and name strings with FCMMessagingService, so both kinds of
     * notification go to one channel. The two PendingIntents both use request code 0 but target
     * different receivers, so they stay distinct.
     */
    @SuppressLint("WrongConstant")
    private void showNotification(Context context, String contentTitle, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = context.getString(R.string.default_notification_channel_name);
        String channelId = context.getString(R.string.default_notification_channel_id);

        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, NotificationClickReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, NotificationDeleteReceiver.class),
                0);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setDescription("Irangstory Notifications Description");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_noti_grey);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setAutoCancel(true);
            builder.setContentIntent(clickPendingIntent);
            builder.setDeleteIntent(deletePendingIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_noti_grey);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setAutoCancel(true);
            builder.setContentIntent(clickPendingIntent);
            builder.setDeleteIntent(deletePendingIntent);
            notification = builder.build();
        }

        // The fixed id means each new story notification replaces the previous one.
        notificationManager.notify(10101, notification);
    }

    /**
     * Nulling the field lets the next acquire create a fresh lock; if called early, the later
     * handler message finds null and does nothing.
     */
    public static void releaseWakeLock() {

        synchronized (lock) {

            try {

                if (wakeLock != null) {

                    if (wakeLock.isHeld()) {

                        wakeLock.release();

                    }

                    wakeLock = null;

                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        storyStatus = new PregnancyProgress(context);

        // 다음 알람 설정
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, StoryBroadcastReceiver.class), 0);

        // Rescheduling runs before any check, so the alarm chain continues even when alarms are
        // off or progress is invalid.
        new AlarmScheduler(context, pendingIntent).reschedule();

        // 부팅 후에는 다음 알람만 설정하고
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            // Only boot completion reaches this return; broadcasts without an action pass the null
            // check and go on.
            return ;

        }

        // 스토리 푸시가 꺼져 있으면 하지 않도록 함
        AppSettings settings = new AppSettings(context);

        if (!settings.isAlarmEnabled()) {
            return;
        }

        if (!storyStatus.isValid()) {

            return;

        }

        acquireWakeLock(context);

        String daySuffix = context.getString(R.string.common_days);
        String weekSuffix = context.getString(R.string.common_weeks);

        // With 12 weeks and 0 extra days the ticker argument is 12 plus the week suffix; with 3
        // extra days a space, 3 and the day suffix follow.
        int extra = storyStatus.getExtraDays();
        String weeks = storyStatus.getWeeks() + weekSuffix;
        String ticker = context.getString(R.string.notification_ticker,
                extra == 0 ? weeks : weeks + " " + extra + daySuffix);

        // 닉네임없이 싱태는 default title
        String title = context.getString(R.string.notificaiton_title_default, storyStatus.getPregnantDays());

        // A non-empty nickname swaps in the title format that takes both the day count and the
        // nickname.
        if (!TextUtils.isEmpty(settings.getBabyNickname())) {

            // 닉네임 등록시 title
            title = context.getString(R.string.notificaiton_title_nickname, storyStatus.getPregnantDays(), settings.getBabyNickname());

        }

        showNotification(context, ticker, title);
    }
}
