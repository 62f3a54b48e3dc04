/*
 * Lets RInstMonitor choose which broadcast actions this receiver listens for. It then passes every
 * intent that has an action straight to that monitor with the current time, and keeps no state or
 * filtering of its own.
 */
package com.belnonia.android.acm.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnonia.android.acm.component.base.BaseAcmReceiver;

import acm.core.module.impl.monitor.RInstMonitor;
import acm.core.module.impl.util.TimeUtils;

public final class RInstReceiver extends BaseAcmReceiver {
    @Override
    public final IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        RInstMonitor.getInstance().addActions(intentFilter);
        return intentFilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            RInstMonitor.getInstance().handle(context, intent, TimeUtils.now());
        }
    }
}
