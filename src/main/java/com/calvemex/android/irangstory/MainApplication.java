/*
 * Holds the store setting shared by the whole process and turns screen and event tracking into
 * tagged debug log lines. Screens reach these methods by casting getApplication() to
 * MainApplication.
 */
package com.calvemex.android.irangstory;

import android.app.Activity;
import android.app.Application;

import com.calvemex.android.irangstory.widget.LogUtil;

/**
 * The application object. No analytics SDK is part of this build, so screens and events are
 * written to the log.
 */
public class MainApplication extends Application {

    /** The store this build is published in; "TSTORE" links to onestore, anything else to Play. */
    public static String storeType = "GOOGLE";

    public void trackScreen(Activity activity, String screenName) {
        LogUtil.logDebugTagged("screen", screenName);
    }

    public void trackEvent(String category, String action, String label) {
        // The three parts are joined with " / ", so trackEvent("A", "B", "C") logs "A / B / C",
        // and a null part appears as "null".
        LogUtil.logDebugTagged("event", category + " / " + action + " / " + label);
    }
}
