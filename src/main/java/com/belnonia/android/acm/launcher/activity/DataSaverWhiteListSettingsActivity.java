/*
 * Thin activity that hands creation, activity results and the back button to a
 * WhiteListSettingsHelper, which holds the screen's logic.
 */
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class DataSaverWhiteListSettingsActivity extends Activity {
    private WhiteListSettingsHelper whiteListSettings;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.whiteListSettings.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public final void onBackPressed() {
        this.whiteListSettings.handleBackPressed();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The helper is built here because the result and back callbacks dereference it without a
        // null check.
        this.whiteListSettings = new WhiteListSettingsHelper(this);
        this.whiteListSettings.start();
    }
}
