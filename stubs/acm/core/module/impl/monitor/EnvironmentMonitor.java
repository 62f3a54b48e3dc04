// Stand-in for the data-collection SDK's acm.core.module.impl.monitor.EnvironmentMonitor: tracks
// screen and power broadcasts and keeps each event it is handed.
package acm.core.module.impl.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

public final class EnvironmentMonitor {
    private static final List<String> ACTIONS = Arrays.asList(
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED);

    private final ArrayDeque<Bundle> events = new ArrayDeque<>();

    public void addActions(IntentFilter intentFilter) {
        for (String action : ACTIONS) {
            intentFilter.addAction(action);
        }
    }

    public boolean isTracked(Intent intent) {
        return ACTIONS.contains(intent.getAction());
    }

    public synchronized void onEvent(Context context, Bundle event) {
        events.addLast(event);
    }
}
