/*
 * The Drive client lives as long as the screen is started. BaseActivity.onCreate calls
 * initTitleBar, which builds the client. onStart connects it, onStop disconnects it, and a
 * successful connect reaches the subclass through onDriveApiConnected.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calvemex.android.irangstory.widget.TitleBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * A screen without a layout that works on Google Drive: it connects apiClient while it is started,
 * hands the connection to onDriveApiConnected and closes when the connection fails or the file
 * creator (request 2) comes back.
 */
public abstract class AbstractDriveApiActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The screen only closes on return if the subclass starts the file creator with this code.
     */
    private static final int REQUEST_CODE_CREATOR = 2;

    protected GoogleApiClient apiClient;

    public abstract void onDriveApiConnected(Bundle connectionHint);

    @Override
    protected int getLayoutId() {
        // With 0, BaseActivity.onCreate skips setContentView, so initTitleBar receives null here.
        return 0;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // The client is built here because initTitleBar runs once from onCreate, before onStart,
        // so apiClient exists when onStart connects. The titleBar argument is not used.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        // The client disconnects on every stop and onStart connects again, so onConnected, and
        // with it onDriveApiConnected, can run more than once in one screen's life.
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onDriveApiConnected(connectionHint);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // No resolution is attempted; any failure just closes the screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATOR) {
            finish();
        }
    }
}
