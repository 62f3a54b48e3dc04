// Stand-in for the data-collection SDK's com.belnonia.android.acm.component.base.BaseAcmService: a
// Service that, while it lives, registers its config's receivers and runs its config's services.
package com.belnonia.android.acm.component.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAcmService extends Service {
    private AcmConfig config;
    private final List<BaseAcmReceiver> receivers = new ArrayList<>();

    protected abstract AcmConfig createConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        config = createConfig();
        for (BaseAcmReceiver receiver : config.createReceivers()) {
            registerReceiver(receiver, receiver.createIntentFilter());
            receivers.add(receiver);
        }
        for (Class<? extends Service> service : config.getServices()) {
            try {
                startService(new Intent(this, service));
            } catch (IllegalStateException e) {
                // Android 8 and later refuse to start a service while the app is in the background.
                Log.w(getClass().getSimpleName(), "not started: " + service.getName(), e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (BaseAcmReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        for (Class<? extends Service> service : config.getServices()) {
            stopService(new Intent(this, service));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
