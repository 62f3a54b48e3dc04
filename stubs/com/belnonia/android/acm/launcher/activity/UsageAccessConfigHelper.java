// Stand-in for the data-collection SDK's
// com.belnonia.android.acm.launcher.activity.UsageAccessConfigHelper: opens the system's usage
// access settings and finishes the screen at once.
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public final class UsageAccessConfigHelper {
    private final Activity activity;

    public UsageAccessConfigHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // No settings screen to show: the screen just closes.
        }
        activity.finish();
    }

    public void handleBackPressed() {
        activity.finish();
    }
}
