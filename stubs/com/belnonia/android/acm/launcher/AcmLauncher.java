// Stand-in for the data-collection SDK's com.belnonia.android.acm.launcher.AcmLauncher: starts,
// stops and looks for the LauncherService.
package com.belnonia.android.acm.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public final class AcmLauncher {
    private static final AcmLauncher INSTANCE = new AcmLauncher();

    public static AcmLauncher getInstance() {
        return INSTANCE;
    }

    private AcmLauncher() {
    }

    public void start(Context context) {
        try {
            context.startService(new Intent(context, LauncherService.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse to start a service while the app is in the background.
            Log.w("AcmLauncher", "launcher not started", e);
        }
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, LauncherService.class));
    }

    public boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Apps still see their own services in this list.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (LauncherService.class.getName().equals(info.service.getClassName())
                        && context.getPackageName().equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
