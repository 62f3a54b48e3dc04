// Stand-in for Google Drive's com.google.android.gms.drive.DriveApi.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveApi {

    /**
     * Declares only newDriveContents, unlike the fuller Drive interface.
     */
    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient);
}
