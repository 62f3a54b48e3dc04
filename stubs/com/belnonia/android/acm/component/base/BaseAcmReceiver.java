// Stand-in for the data-collection SDK's com.belnonia.android.acm.component.base.BaseAcmReceiver:
// a receiver that names the broadcasts it wants, registered by a BaseAcmService.
package com.belnonia.android.acm.component.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class BaseAcmReceiver extends BroadcastReceiver {

    public abstract IntentFilter createIntentFilter();
}
