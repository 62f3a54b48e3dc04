/*
 * Holds the user on a guide screen until storage permissions are granted, then finishes with
 * RESULT_OK as soon as PermissionHelper reports them granted. The confirm button requests the
 * missing permissions. A refusal, or the back key, shows a non-cancelable dialog that either opens
 * the app settings screen or exits. Exiting returns RESULT_CANCELED unless permissions were
 * granted in the meantime. onResume rechecks on every return, which covers coming back from the
 * settings screen.
 */
package com.calvemex.android.irangstory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.SchemeRouter;
import com.calvemex.android.irangstory.util.PermissionHelper;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseTextButton;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.TitleBar;

public class PermissionGuideActivity extends BaseActivity {

    /**
     * This request code is passed to requestStoragePermissions and matched in
     * onRequestPermissionsResult; other codes are ignored there.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 11;
    private Context context;
    private CustomDialog dialog;
    // views
    private BaseTextButton confirmButton;

    private void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    private String getPermissionNames() {
        String[] permissions = PermissionHelper.getMissingStoragePermissions(this);
        // With nothing missing, the permission-name slot in the dialog message is left empty.
        if (permissions == null || permissions.length == 0) {
            return "";
        }

        return PermissionHelper.getPermissionGroupLabels(context, permissions);
    }

    private void handleIntent(Intent intent) {
    }

    private boolean hasAllPermissions() {
        // Access counts as granted only when the storage status equals PERMISSION_GRANTED; any
        // other status counts as missing.
        return PermissionHelper.getStorageStatus(context) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_permguide;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        context = this;
        handleIntent(super.getIntent());
        initViews();
    }

    private void initViews() {
        confirmButton = (BaseTextButton) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewCleaner.release(this.getWindow().getDecorView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back does not reach the default handling; it shows the mandatory-permission dialog,
            // so the user must choose settings or exit.
            case KeyEvent.KEYCODE_BACK:
                showPermissionDialog();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                // The grant arrays are not read; the current status is queried instead, so a
                // partial grant still leads to the dialog.
                if (!hasAllPermissions()) {
                    showPermissionDialog();
                } else {
                    finishWithResult(RESULT_OK);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so a user who already has the permissions leaves at
        // once without seeing the guide.
        if (hasAllPermissions()) {
            finishWithResult(RESULT_OK);
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] missingPermissions = PermissionHelper.getMissingStoragePermissions(context);
            // With nothing missing the result is OK at once; otherwise the system request is made
            // with the code matched in onRequestPermissionsResult.
            if (missingPermissions.length == 0) {
                finishWithResult(RESULT_OK);
            } else {
                for (String permission : missingPermissions) {
                    PermissionHelper.shouldShowRationale((Activity) context, permission);
                }
                PermissionHelper.requestStoragePermissions((Activity) context, REQUEST_CODE_STORAGE_PERMISSIONS);
            }
        }
    };

    private void showPermissionDialog() {
        // The message is a formatted string filled with a link label and the group labels of the
        // still-missing permissions.
        String message = getString(R.string.perm_mandatory_perm_label, getString(R.string.perm_mandatory_perm_link_label), getPermissionNames());
        dismissDialog(dialog);
        dialog = PopupManager.getInstance().createHeaderPopup(
                context,
                getString(R.string.perm_popup_title_label),
                message,
                getString(R.string.perm_confirm_label),
                getString(R.string.commons_exit),
                new PopupCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog(dialog);
                        try {
                            // If no activity handles the settings intent, the exception is
                            // swallowed and the dialog stays dismissed. onResume still finishes
                            // the screen once permissions are granted.
                            startActivity(SchemeRouter.createAppSettingsIntent(context));
                        } catch (Exception e) {
                            // bypass
                        }
                    }
                },
                new PopupCallback() {
                    @Override
                    public void onConfirm() {
                        dismissDialog(dialog);
                        // Exit re-checks the status, so permissions granted in settings still
                        // return RESULT_OK.
                        finishWithResult(hasAllPermissions() ? RESULT_OK : RESULT_CANCELED);
                    }
                }
        );
        // The dialog is not cancelable, so it cannot be dismissed without choosing one of its two
        // buttons.
        dialog.setCancelable(false);
        showDialog(dialog);
    }
    @Override
    protected boolean skipPermissionCheck() {
        return true;
    }
}
