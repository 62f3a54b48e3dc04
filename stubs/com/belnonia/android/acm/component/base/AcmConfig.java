// Stand-in for the data-collection SDK's com.belnonia.android.acm.component.base.AcmConfig: what a
// BaseAcmService runs, namely the services it starts along with itself and the receivers it
// registers while it lives.
package com.belnonia.android.acm.component.base;

import android.app.Service;

import java.util.Collections;
import java.util.List;

public abstract class AcmConfig {

    public List<Class<? extends Service>> getServices() {
        return Collections.emptyList();
    }

    public List<BaseAcmReceiver> createReceivers() {
        return Collections.emptyList();
    }
}
