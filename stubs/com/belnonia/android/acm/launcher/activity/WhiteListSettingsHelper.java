// Stand-in for the data-collection SDK's
// com.belnonia.android.acm.launcher.activity.WhiteListSettingsHelper: opens the system's Data
// Saver exception screen for this app and finishes the screen when the user comes back.
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class WhiteListSettingsHelper {
    private static final int REQUEST_WHITE_LIST = 1;

    private final Activity activity;

    public WhiteListSettingsHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Data Saver and its exception list came with Android 7.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            activity.finish();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_WHITE_LIST);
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
