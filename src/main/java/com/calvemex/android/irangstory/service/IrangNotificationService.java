/*
 * Runs a foreground service that shows one ongoing notification, id 9999, built from the
 * PregnancyProgress title and message, with a content tap and three action buttons into the app.
 * onStartCommand calls showNotification, which on API 26 and above returns early if a notification
 * with that id is already active. Otherwise it registers NotifyServiceReceiver, makes sure the
 * notification channel exists, stores the built notification in the builder field and calls
 * startForeground. The receiver and showNotification share that builder: broadcasts with the
 * action "NotifyServiceAction" replace its title and text and repost it under the same id.
 * onDestroy unregisters the receiver and leaves the foreground state.
 */
package com.calvemex.android.irangstory.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.activity.StoryListActivity;
import com.calvemex.android.irangstory.util.ActivityStack;
import com.calvemex.android.irangstory.util.PregnancyProgress;

public class IrangNotificationService extends Service {

    /**
     * Created in onCreate but registered only in showNotification, so it exists before the first
     * command arrives.
     */
    NotifyServiceReceiver receiver;
    /**
     * Null until showNotification has built a notification; the receiver checks for null and
     * ignores broadcasts until then.
     */
    Notification.Builder builder;
    PregnancyProgress pregnancyProgress;

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {

        this.receiver = new NotifyServiceReceiver();
        this.pregnancyProgress = new PregnancyProgress(this);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // removeNotification both unregisters the receiver and drops the foreground notification,
        // so the notification goes away with the service.
        removeNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, including the repeats sent by IrangJobService, goes through
        // showNotification; the early return there stops repeats from registering the receiver a
        // second time.
        showNotification(intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopNotificationService() {
        // Passing true removes the foreground notification along with the foreground state before
        // the service stops itself.
        stopForeground(true);

        // Stop the service
        stopSelf();
    }

    public void removeNotification() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example below
            // API 26 where showNotification returns before registering; the catch prints the error
            // so onDestroy still reaches super.onDestroy.
            unregisterReceiver(this.receiver);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(Intent intent, int flags, int startId) {

        // Notification.Builder(Context, String) and NotificationChannel, used below, need API 26,
        // so older versions show nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)   // < 26
            return;

        try {
            // set notification
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // recoverBuilder() is available in API 24 or higher
            try {
                // Matches the same id 9999 that startForeground uses below; finding it returns
                // before registerReceiver, so the receiver is not registered twice and nothing is
                // rebuilt.
                for (StatusBarNotification n : mNM.getActiveNotifications()) {
                    if (n.getId() == 9999) {
                        // the notification is already shown
                        Notification.Builder.recoverBuilder(this, n.getNotification());
                        return;
                    }
                }
            } catch (Exception e) {
                /* ignore */
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NotifyServiceAction");

            // From API 33 a receiver registered at runtime can be given an export flag, and
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.receiver, intentFilter);
            }

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            try {
                NotificationChannel notificationChannel
                    = mNM.getNotificationChannel(channelId);

                // A missing channel is turned into an exception so the catch below creates it; the
                // same path runs if the lookup itself throws.
                if (notificationChannel == null) {
                    throw new Exception();
                }

            } catch (Exception ex) {
                NotificationChannel notificationChannel
                    = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                // The channel gets no vibration pattern and no sound, so posting and updating the
                // ongoing notification stays silent; a channel's sound and vibration can't be
                // changed by the app after creation, so these lines only take effect where the
                // channel does not exist yet.
                notificationChannel.setVibrationPattern(null);
                notificationChannel.setSound(null, null);
                mNM.createNotificationChannel(notificationChannel);

            }

            String contentTitle =  pregnancyProgress.getNotificationTitle();
            String contentText = pregnancyProgress.getNotificationMessage();

            Intent viewIntent;

            // When ActivityStack reports no active activities, a tap opens IntroActivity;
            // otherwise it opens StoryListActivity.
            if (ActivityStack.getInstance().getActiveCount() == 0) {
                viewIntent = new Intent(getApplicationContext(), IntroActivity.class);
            } else {
                viewIntent = new Intent(getApplicationContext(), StoryListActivity.class);
            }

            PendingIntent viewPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, viewIntent, 0);

            Intent diaryIntent = new Intent(getApplicationContext(), IntroActivity.class);
            diaryIntent.setData(Uri.parse("irangstory://com.calvemex.android.irangstory/diary"));
            // The three action intents target the same activity with request code 0 but carry
            // different data URIs, so PendingIntent treats them as distinct and each button keeps
            // its own URI.
            PendingIntent diaryPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, diaryIntent, 0);

            Intent weightIntent = new Intent(getApplicationContext(), IntroActivity.class);
            weightIntent.setData(Uri.parse("irangstory://com.calvemex.android.irangstory/weight"));
            PendingIntent weightPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, weightIntent, 0);

            Intent laborIntent = new Intent(getApplicationContext(), IntroActivity.class);
            laborIntent.setData(Uri.parse("irangstory://com.calvemex.android.irangstory/labor"));
            PendingIntent laborPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, laborIntent, 0);

            // setOngoing keeps the notification from being swiped away; the builder is kept in the
            // field so the receiver can later change only its title and text.
            this.builder = new Notification.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing(true)
                .setContentIntent(viewPendingIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_done_check, getString(R.string.title_memo_button_label), diaryPendingIntent)
                .addAction(R.drawable.ic_done_check, getString(R.string.title_weight_button_label), weightPendingIntent)
                .addAction(R.drawable.ic_done_check, getString(R.string.title_jintong_button_label), laborPendingIntent)
                .setSmallIcon(R.drawable.ic_noti_green);

            if(this.builder != null) {
                // Posting through startForeground with the fixed id both shows the notification
                // and moves the service to the foreground, which a service started with
                // startForegroundService must do.
                startForeground(9999, this.builder.build());
            } else {
                stopNotificationService();
            }

        } catch (Exception e) {
            // Any failure while building or posting is only printed.
            e.printStackTrace();
        }
    }

    public class NotifyServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)   // < 26
                return;

            // Example: a broadcast with action "NotifyServiceAction", extra "going_title" and
            // extra "going_message" replaces both lines of the shown notification; a missing extra
            // sets a null title or text.
            if (intent.getAction().equals("NotifyServiceAction")) {
                if(builder != null) {
                    String extraTitle = intent.getStringExtra("going_title");
                    String extraMessage = intent.getStringExtra("going_message");

                    builder.setContentTitle(extraTitle);
                    builder.setContentText(extraMessage);

                    // Reusing id 9999 replaces the shown notification instead of adding a second
                    // one.
                    startForeground(9999, builder.build());
                }
            }
        }
    }
}
