// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a Service that
// turns each delivered intent's extras into a RemoteMessage for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            // This stub calls onMessageReceived on the main thread, because onStartCommand runs
            // there; Firebase calls it on a background thread.
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
