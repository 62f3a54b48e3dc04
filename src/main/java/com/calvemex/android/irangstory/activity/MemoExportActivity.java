/*
 * Once the Drive client connects, onDriveApiConnected asks for new Drive contents and
 * resultCallback takes over. The callback names the file from a timestamp plus ".csv", sets the
 * text/csv type, and opens Drive's create-file screen with those contents. Failing to get contents
 * or to launch that screen finishes the activity.
 */
package com.calvemex.android.irangstory.activity;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.CreateFileActivityBuilder;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataChangeSet;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.DateUtils;

/**
 * Opens the Google Drive file creator for a new CSV file.
 */
public class MemoExportActivity extends AbstractDriveApiActivity {

    @Override
    public void onDriveApiConnected(Bundle connectionHint) {
        // apiClient comes from AbstractDriveApiActivity; the outcome arrives in resultCallback.
        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(resultCallback);
    }

    private final ResultCallback<DriveApi.DriveContentsResult> resultCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {

                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if( ! result.getStatus().isSuccess() ) {
                        finish();
                        return;
                    }

                    String defaultname = getString(R.string.drive_default_filename, DateUtils.formatFileTimestamp());

                    MetadataChangeSet.Builder fileMetadataBuilder = new MetadataChangeSet.Builder();
                    fileMetadataBuilder.setTitle(defaultname + ".csv");
                    fileMetadataBuilder.setMimeType("text/csv");

                    MetadataChangeSet originalMetadata = fileMetadataBuilder.build();

                    CreateFileActivityBuilder intentBuilder = new CreateFileActivityBuilder();
                    intentBuilder.setActivityTitle(getString(R.string.drive_create_file_title));
                    intentBuilder.setInitialMetadata(originalMetadata);
                    // The contents obtained above become the body of the file the user saves.
                    intentBuilder.setInitialDriveContents(result.getDriveContents());

                    IntentSender intentSender = intentBuilder.build(apiClient);
                    try {
                        // The Drive screen's result comes back to onActivityResult with request
                        // code 2.
                        startIntentSenderForResult(intentSender, 2, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException exception) {
                        finish();
                    }
                }
            };

}
