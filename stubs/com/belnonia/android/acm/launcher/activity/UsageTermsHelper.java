// Stand-in for the data-collection SDK's com.belnonia.android.acm.launcher.activity.UsageTermsHelper:
// a plain screen that asks for agreement to the usage terms (and, when shown, to data collection),
// stores the answer through UsageTermsUtils and finishes.
package com.belnonia.android.acm.launcher.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import acm.core.module.impl.terms.UsageTermsUtils;

public final class UsageTermsHelper {
    private final Activity activity;
    private boolean showCollectAgree;
    private boolean usageTermsState;
    private boolean collectTermsState;
    private TextView termsView;
    private CheckBox collectAgreeBox;
    private Button agreeButton;
    private Button declineButton;

    public UsageTermsHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShowCollectAgree(boolean showCollectAgree) {
        this.showCollectAgree = showCollectAgree;
    }

    public void setUsageTermsState(boolean usageTermsState) {
        this.usageTermsState = usageTermsState;
    }

    public void setCollectTermsState(boolean collectTermsState) {
        this.collectTermsState = collectTermsState;
    }

    public void initLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        termsView = new TextView(activity);
        collectAgreeBox = new CheckBox(activity);
        collectAgreeBox.setText("I also agree that usage data may be collected.");
        agreeButton = new Button(activity);
        agreeButton.setText("Agree");
        declineButton = new Button(activity);
        declineButton.setText("Decline");
        layout.addView(termsView);
        if (showCollectAgree) {
            layout.addView(collectAgreeBox);
        }
        layout.addView(agreeButton);
        layout.addView(declineButton);
        activity.setContentView(layout);
    }

    public void initButtons() {
        collectAgreeBox.setChecked(collectTermsState);
        agreeButton.setOnClickListener(view -> {
            UsageTermsUtils.setTermsStates(activity, true,
                    showCollectAgree ? collectAgreeBox.isChecked() : collectTermsState);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
        declineButton.setOnClickListener(view -> handleBackPressed());
    }

    public void showTerms() {
        termsView.setText(usageTermsState
                ? "You have agreed to the usage terms. You may change your answer here."
                : "To improve the service, this app may record how the device is used. Do you agree to the usage terms?");
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        // This screen starts no other screen for a result.
    }

    public void handlePermissionsResult(int requestCode) {
        // This screen asks for no permission.
    }

    public void handleBackPressed() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
