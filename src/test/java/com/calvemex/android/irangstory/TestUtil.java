/*
 * Helpers the tests share for running posted main-thread work and for reading the latest toast and
 * dialog from Robolectric.
 */
package com.calvemex.android.irangstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers the tests share. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        // Broadcasts and other posted work only run when the main looper is idled, so tests call
        // this before checking their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest ToastUtil toast, or null when none was shown. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Reads the text view of the app's custom toast layout, so a toast whose view lacks
        // R.id.toast_text cannot be read here.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
