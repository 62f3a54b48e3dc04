// Stand-in for the data-collection SDK's com.belnonia.android.acm.sender.SenderConfig: there is no
// server to send to, so the sender runs nothing.
package com.belnonia.android.acm.sender;

import com.belnonia.android.acm.component.base.AcmConfig;

public final class SenderConfig extends AcmConfig {
    private static final SenderConfig INSTANCE = new SenderConfig();

    public static SenderConfig getInstance() {
        return INSTANCE;
    }

    private SenderConfig() {
    }
}
