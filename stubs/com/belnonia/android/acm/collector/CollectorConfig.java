// Stand-in for the data-collection SDK's com.belnonia.android.acm.collector.CollectorConfig: the
// collector listens through the package (RInst) and environment receivers.
package com.belnonia.android.acm.collector;

import com.belnonia.android.acm.component.base.AcmConfig;
import com.belnonia.android.acm.component.base.BaseAcmReceiver;
import com.belnonia.android.acm.core.receiver.EnvironmentReceiver;
import com.belnonia.android.acm.core.receiver.RInstReceiver;

import java.util.Arrays;
import java.util.List;

public final class CollectorConfig extends AcmConfig {
    private static final CollectorConfig INSTANCE = new CollectorConfig();

    public static CollectorConfig getInstance() {
        return INSTANCE;
    }

    private CollectorConfig() {
    }

    @Override
    public List<BaseAcmReceiver> createReceivers() {
        return Arrays.asList(new RInstReceiver(), new EnvironmentReceiver());
    }
}
