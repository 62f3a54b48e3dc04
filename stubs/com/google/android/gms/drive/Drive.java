// Stand-in for Google Drive's com.google.android.gms.drive.Drive: the Drive API, its file scope and
// a DriveApi that hands out empty new contents while the client is connected.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient) {
            // 17 is CommonStatusCodes.API_NOT_CONNECTED.
            final Status status = apiClient.isConnected() ? Status.RESULT_SUCCESS : new Status(17);
            final DriveContents contents = status.isSuccess() ? new DriveContents() : null;
            return new PendingResult<DriveContentsResult>(new DriveContentsResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public DriveContents getDriveContents() {
                    return contents;
                }
            });
        }
    };

    private Drive() {
    }
}
