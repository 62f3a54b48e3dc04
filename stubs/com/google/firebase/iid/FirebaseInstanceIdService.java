// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: a Service with no
// token to refresh; it stops as soon as it is started.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This stub stops at once; Firebase's service calls onTokenRefresh instead.
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
