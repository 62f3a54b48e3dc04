/*
 * Shows usage and collection terms through a UsageTermsHelper, which also gets activity results,
 * permission results and back presses. Setup runs in a fixed order: the collect-agree flag, then
 * the layout, then the stored term states, then the buttons, and showing the terms comes last.
 */
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import acm.core.module.impl.terms.UsageTermsUtils;

public final class UsageTermsActivity extends Activity {
    private UsageTermsHelper termsHelper;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.termsHelper.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public final void onBackPressed() {
        this.termsHelper.handleBackPressed();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        // A missing extra defaults to true, so the collect-agree part shows unless a caller passes
        // false.
        boolean showCollectAgree = getIntent().getBooleanExtra("IS_SHOW_TERMS_COLLECTAGREE", true);
        super.onCreate(bundle);
        this.termsHelper = new UsageTermsHelper(this);
        this.termsHelper.setShowCollectAgree(showCollectAgree);
        this.termsHelper.initLayout();
        this.termsHelper.setUsageTermsState(UsageTermsUtils.getUsageTermsState(this));
        this.termsHelper.setCollectTermsState(UsageTermsUtils.getCollectTermsState(this));
        this.termsHelper.initButtons();
        this.termsHelper.showTerms();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is forwarded, so the helper never sees which permissions were
        // granted.
        this.termsHelper.handlePermissionsResult(requestCode);
    }
}
