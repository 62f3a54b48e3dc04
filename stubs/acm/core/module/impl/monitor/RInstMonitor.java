// Stand-in for the data-collection SDK's acm.core.module.impl.monitor.RInstMonitor: listens for app
// installs, updates and removals and keeps each one it is handed, with its time.
package acm.core.module.impl.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayDeque;

public final class RInstMonitor {
    private static final RInstMonitor INSTANCE = new RInstMonitor();

    private final ArrayDeque<Intent> events = new ArrayDeque<>();

    public static RInstMonitor getInstance() {
        return INSTANCE;
    }

    private RInstMonitor() {
    }

    public void addActions(IntentFilter intentFilter) {
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI and match only a filter with that scheme.
        intentFilter.addDataScheme("package");
    }

    public synchronized void handle(Context context, Intent intent, long eventTime) {
        events.addLast(new Intent(intent).putExtra("EVENT_TIME", eventTime));
    }
}
