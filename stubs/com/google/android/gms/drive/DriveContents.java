// Stand-in for Google Drive's com.google.android.gms.drive.DriveContents: the (empty) contents of a
// new file.
package com.google.android.gms.drive;

public final class DriveContents {
    DriveContents() {
    }
}
