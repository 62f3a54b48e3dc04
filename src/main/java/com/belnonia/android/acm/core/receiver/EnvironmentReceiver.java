/*
 * Receives broadcasts for the actions the environment monitor registers. It forwards each tracked
 * one to that monitor as a Bundle holding the action name and the time of receipt. The same
 * EnvironmentMonitorHolder monitor both fills the intent filter and judges each intent, so filter
 * and check come from one source.
 */
package com.belnonia.android.acm.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belnonia.android.acm.component.base.BaseAcmReceiver;

import acm.core.module.impl.monitor.EnvironmentMonitor;
import acm.core.module.impl.monitor.EnvironmentMonitorHolder;
import acm.core.module.impl.util.TimeUtils;

public final class EnvironmentReceiver extends BaseAcmReceiver {
    @Override
    public final IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        EnvironmentMonitorHolder.getMonitor().addActions(intentFilter);
        return intentFilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped before the monitor is consulted.
        if (intent.getAction() != null) {
            EnvironmentMonitor monitor = EnvironmentMonitorHolder.getMonitor();
            // Taken before the tracking check and stored under EVENT_TIME.
            long eventTime = TimeUtils.now();
            if (monitor.isTracked(intent)) {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", intent.getAction());
                bundle.putLong("EVENT_TIME", eventTime);
                monitor.onEvent(context, bundle);
            }
        }
    }
}
