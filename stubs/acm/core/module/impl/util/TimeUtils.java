// Stand-in for the data-collection SDK's acm.core.module.impl.util.TimeUtils: the current time.
package acm.core.module.impl.util;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
