/*
 * Static logging helpers gated by one shared level. Each call logs only when that level is at or
 * below a fixed Android priority, and debug lines carry a free/total memory prefix.
 */
package com.calvemex.android.irangstory.widget;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * With the default of 5, both checks below fail (VERBOSE is 2, INFO is 4), so nothing logs
     * until setLevel lowers the level. A level of 3 or 4 enables only the error methods.
     */
    private static int level = 5;

    public static void logDebug(String msg) {
        if (level <= Log.VERBOSE) {
            Log.d(TAG, getMemoryInfo()+" - "+msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.d(tag, getMemoryInfo() + " - " + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.e(tag, msg);
        }
    }

    public static void logErrorWithException(String tag, String msg, Exception e) {
            if (level <= Log.INFO) {
                // Logs under this class's TAG, with the caller's tag in brackets at the start of
                // the message.
                Log.e(TAG, "["+tag + "] " +msg, e);
            }
        }

    public static String getMemoryInfo() {
        StringBuilder sb = new StringBuilder();

        final Runtime runtime = Runtime.getRuntime();
        // Produces "[F_free/total]" with each byte count divided by 1024; for example, 2097152
        // free bytes become 2048.
        sb.append("[F_").append((int)runtime.freeMemory() / 1024 ).append(
                "/").append((int)runtime.totalMemory() / 1024).append("]");

        return sb.toString();
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

}
