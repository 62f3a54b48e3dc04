// Stand-in for the data-collection SDK's com.belnonia.android.acm.launcher.LauncherConfig: the
// launcher runs the collector and the sender.
package com.belnonia.android.acm.launcher;

import android.app.Service;

import com.belnonia.android.acm.collector.CollectorService;
import com.belnonia.android.acm.component.base.AcmConfig;
import com.belnonia.android.acm.sender.SenderService;

import java.util.Arrays;
import java.util.List;

public final class LauncherConfig extends AcmConfig {
    private static final LauncherConfig INSTANCE = new LauncherConfig();

    public static LauncherConfig getInstance() {
        return INSTANCE;
    }

    private LauncherConfig() {
    }

    @Override
    public List<Class<? extends Service>> getServices() {
        return Arrays.asList(CollectorService.class, SenderService.class);
    }
}
