// Stand-in for Google Drive's com.google.android.gms.drive.CreateFileActivityBuilder: its
// IntentSender opens Android's own document creator (Intent.ACTION_CREATE_DOCUMENT) with the
// initial title and MIME type, through a chooser that carries the activity title.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;

public class CreateFileActivityBuilder {
    private String activityTitle;
    private MetadataChangeSet metadata;
    private DriveContents contents;

    public CreateFileActivityBuilder setActivityTitle(String title) {
        activityTitle = title;
        return this;
    }

    public CreateFileActivityBuilder setInitialMetadata(MetadataChangeSet metadataChangeSet) {
        metadata = metadataChangeSet;
        return this;
    }

    public CreateFileActivityBuilder setInitialDriveContents(DriveContents driveContents) {
        contents = driveContents;
        return this;
    }

    public IntentSender build(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("Client must be connected");
        }
        // The contents given to setInitialDriveContents are never written to the new file in this
        // stub, unlike Drive. The result also differs: it carries the new document's Uri as its
        // data, where Drive returns a DriveId extra.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(metadata != null && metadata.getMimeType() != null ? metadata.getMimeType() : "*/*");
        if (metadata != null && metadata.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_TITLE, metadata.getTitle());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (activityTitle != null) {
            intent = Intent.createChooser(intent, activityTitle);
        }
        return PendingIntent.getActivity(apiClient.getContext(), 0, intent, flags).getIntentSender();
    }
}
