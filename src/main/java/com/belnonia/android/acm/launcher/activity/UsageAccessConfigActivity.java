/*
 * Activity whose creation and back button are handled by a UsageAccessConfigHelper. Activity
 * results arrive but are ignored.
 */
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class UsageAccessConfigActivity extends Activity {
    private UsageAccessConfigHelper accessConfigHelper;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public final void onBackPressed() {
        this.accessConfigHelper.handleBackPressed();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created in onCreate, so onBackPressed can use it without a null check.
        this.accessConfigHelper = new UsageAccessConfigHelper(this);
        this.accessConfigHelper.start();
    }
}
