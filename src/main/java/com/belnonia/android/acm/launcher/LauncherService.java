/*
 * Service on BaseAcmService whose createConfig gives the base class the LauncherConfig singleton.
 */
package com.belnonia.android.acm.launcher;

import com.belnonia.android.acm.component.base.AcmConfig;
import com.belnonia.android.acm.component.base.BaseAcmService;

public final class LauncherService extends BaseAcmService {
    @Override
    protected final AcmConfig createConfig() {
        return LauncherConfig.getInstance();
    }
}
