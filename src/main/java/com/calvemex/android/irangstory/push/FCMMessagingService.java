/*
 * Turns Firebase data messages into a notification. onMessageReceived clears the title, message
 * and link fields, fills them from the payload, then calls showNotification, which reads the same
 * fields, so that order must hold. The notification opens a deep-link URI in IntroActivity or
 * StoryListActivity and uses one fixed id, so a newer message replaces the older one.
 */
package com.calvemex.android.irangstory.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.activity.IntroActivity;
import com.calvemex.android.irangstory.activity.StoryListActivity;
import com.calvemex.android.irangstory.util.ActivityStack;
import com.calvemex.android.irangstory.widget.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();

    /**
     * Filled from each message's data payload.
     */
    private String title;
    private String message;
    private String link;

    /**
     * Posts nothing when the message field is null or empty; a missing title falls back to the app
     * name, which then also goes into the link's title parameter.
     */
    private void showNotification() {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        Notification notification = null;

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);

        // From Android O on a notification must name a channel, so the channel is registered
        // before building; older versions use the compat builder with no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.ic_noti_green);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            notification = builder.build();

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_noti_green);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            notification = builder.build();
        }

        // Without a link the URI is the bare root. With a link it is a web path. Title and link
        // are encoded, so an '&', '#' or space in them stays in its own parameter.
        StringBuffer buffer = new StringBuffer();
        buffer.append("irangstory://com.calvemex.android.irangstory/");
        if (!TextUtils.isEmpty(link)) {
            // For title A&B and link x y this appends web?title=A%26B&url=x%20y.
            buffer.append("web?title=").append(Uri.encode(title)).append("&url=").append(Uri.encode(link));
        }

        Uri uri = Uri.parse(buffer.toString());
        Intent intent;
        // When ActivityStack reports no active activities the URI goes to IntroActivity, otherwise
        // to StoryListActivity.
        if (ActivityStack.getInstance().getActiveCount() == 0) {
            intent = new Intent(getApplicationContext(), IntroActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), StoryListActivity.class);
        }
        intent.setData(uri);
        // If the target activity is already in the task, activities above it are cleared and that
        // instance receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notification.contentIntent = pi;

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 1031 differs from the 10101 used by StoryBroadcastReceiver, so a pushed
        // notification and a daily story notification can be shown together.
        nm.notify(1031, notification);

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.logError(TAG, "onMessageReceived()");
        LogUtil.logDebugTagged(TAG, "Message From : " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            // The fields outlive a single message, so they are cleared first to keep a previous
            // message's title or link from leaking into this one.
            title = message = link = null;
            Log.e(TAG, "Foreground Message");
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            JSONObject json = null;

            json = new JSONObject(remoteMessage.getData());
            try {
                for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                    String key = iter.next();
                    String value = json.getString(key);
                    LogUtil.logDebugTagged(TAG, "onMessageReceived key:" + key + ", value:" + value);
                    // Keys are matched exactly, with the data. prefix; any other key is only
                    // logged.
                    if ("data.title".equals(key)) {
                        title = value;
                    } else if ("data.message".equals(key)) {
                        message = value;
                    } else if ("data.link".equals(key)) {
                        link = value;
                    }
                }
            } catch (JSONException ex) {
                // A failure here keeps whatever fields were read before it, and the notification
                // is still attempted.
                ex.printStackTrace();
            }

            showNotification();
        }
    }
}
