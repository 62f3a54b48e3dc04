/*
 * Maps incoming broadcasts onto launcher start or stop. The shutdown action stops it, and every
 * other non-null intent starts it, boot and package-replaced ones included.
 */
package com.belnonia.android.acm.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LauncherReceiver extends BroadcastReceiver {
    private final Logger logger = LoggerFactory.getLogger(LauncherReceiver.class);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Actions are compared ignoring case. A null action matches none of the branches and
            // falls through to the final start.
            if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction())) {
                AcmLauncher.getInstance().start(context);
            } else if ("android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) {
                AcmLauncher.getInstance().start(context);
            } else if ("android.intent.action.MY_PACKAGE_REPLACED".equalsIgnoreCase(intent.getAction())) {
                AcmLauncher.getInstance().start(context);
            } else if ("android.intent.action.ACTION_POWER_CONNECTED".equalsIgnoreCase(intent.getAction())) {
                AcmLauncher.getInstance().start(context);
            } else if ("android.intent.action.ACTION_SHUTDOWN".equalsIgnoreCase(intent.getAction())) {
                // This is the only path that stops the launcher.
                AcmLauncher.getInstance().stop(context);
            } else {
                // Unlisted actions also start the launcher, so the explicit start branches above
                // give the same result as this one.
                AcmLauncher.getInstance().start(context);
            }
        }
    }
}
