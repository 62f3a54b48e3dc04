/*
 * Activity that delegates creation, activity results and back presses to a
 * UsageAccessSettingsHelper. Only the request and result codes are passed on, and the returned
 * Intent is dropped.
 */
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class UsageAccessSettingsActivity extends Activity {
    private UsageAccessSettingsHelper settingsHelper;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Skips super.onActivityResult, leaving the helper alone to decide what each request code
        // means.
        this.settingsHelper.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public final void onBackPressed() {
        this.settingsHelper.handleBackPressed();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.settingsHelper = new UsageAccessSettingsHelper(this);
        this.settingsHelper.start();
    }
}
