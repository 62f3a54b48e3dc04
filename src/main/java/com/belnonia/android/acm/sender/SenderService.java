/*
 * Service on BaseAcmService whose createConfig gives the base class the SenderConfig singleton.
 */
package com.belnonia.android.acm.sender;

import com.belnonia.android.acm.component.base.AcmConfig;
import com.belnonia.android.acm.component.base.BaseAcmService;

public final class SenderService extends BaseAcmService {
    @Override
    protected final AcmConfig createConfig() {
        return SenderConfig.getInstance();
    }
}
