// Stand-in for the data-collection SDK's
// com.belnonia.android.acm.launcher.activity.UsageAccessSettingsHelper: opens the system's usage
// access settings and finishes the screen when the user comes back.
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

public final class UsageAccessSettingsHelper {
    private static final int REQUEST_USAGE_ACCESS = 1;

    private final Activity activity;

    public UsageAccessSettingsHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        } catch (ActivityNotFoundException e) {
            activity.finish();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        activity.finish();
    }

    public void handleBackPressed() {
        activity.finish();
    }
}
