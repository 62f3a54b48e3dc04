/*
 * Service on BaseAcmService whose createConfig hands the base class the shared CollectorConfig
 * singleton rather than a new config.
 */
package com.belnonia.android.acm.collector;

import com.belnonia.android.acm.component.base.AcmConfig;
import com.belnonia.android.acm.component.base.BaseAcmService;

public final class CollectorService extends BaseAcmService {
    @Override
    protected final AcmConfig createConfig() {
        return CollectorConfig.getInstance();
    }
}
