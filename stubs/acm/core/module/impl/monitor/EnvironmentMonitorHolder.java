// Stand-in for the data-collection SDK's acm.core.module.impl.monitor.EnvironmentMonitorHolder:
// holds the one EnvironmentMonitor.
package acm.core.module.impl.monitor;

public final class EnvironmentMonitorHolder {
    private static final EnvironmentMonitor MONITOR = new EnvironmentMonitor();

    private EnvironmentMonitorHolder() {
    }

    public static EnvironmentMonitor getMonitor() {
        return MONITOR;
    }
}
