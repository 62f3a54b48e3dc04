/*
 * Checks the memo export screen, which works through a Play services connection and then sends an
 * intent sender for a new CSV document; the tests see only what Robolectric records. On success
 * the request has code 2 and starts a chooser wrapping an ACTION_CREATE_DOCUMENT intent of type
 * text/csv with a timestamped name, and a result for code 2 ends the screen. A failed connection,
 * a connection with no contents, or an exception while sending each end the screen instead.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;
import com.google.android.gms.common.ConnectionResult;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MemoExportActivityTest {

    @Before
    public void setUp() {
        AppStart.grantStorage();
    }

    @Test
    public void connectedExportStartsTheCsvFileCreatorAndEndsWithItsResult() {
        MemoExportActivity export = Robolectric.buildActivity(MemoExportActivity.class).setup().get();
        // setup runs through resume, and idling lets the connection work post the intent sender
        // request.
        TestUtil.idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(export).getLastIntentSenderRequest();
        assertEquals(2, request.requestCode);
        // Sending starts the request's intent, which shows up on the application's queue, not the
        // activity's.
        request.send();

        Intent chooser = shadowOf(export.getApplication()).getNextStartedActivity();
        assertEquals(export.getString(R.string.drive_create_file_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent creator = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, creator.getAction());
        assertEquals("text/csv", creator.getType());
        // Formatting the filename with "" gives its fixed prefix; the regex then expects three
        // dot-separated pairs of digits, an underscore, six digits and ".csv".
        String name = export.getString(R.string.drive_default_filename, "");
        assertTrue(creator.getStringExtra(Intent.EXTRA_TITLE).matches(
                Pattern.quote(name) + "\\d\\d\\.\\d\\d\\.\\d\\d_\\d{6}\\.csv"));

        assertFalse(export.isFinishing());
        // A null result intent is enough for the screen to finish.
        export.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(export.isFinishing());
    }

    @Test
    public void failedConnectionContentsOrStartEndsTheExport() {
        // Built with create only, so the test calls the connection callbacks itself.
        MemoExportActivity failed = Robolectric.buildActivity(MemoExportActivity.class).create().get();
        failed.onConnectionFailed(new ConnectionResult(7));
        assertTrue(failed.isFinishing());

        // Not connected: Drive refuses new contents.
        MemoExportActivity noContents = Robolectric.buildActivity(MemoExportActivity.class).create().get();
        noContents.onConnected(null);
        TestUtil.idle();
        assertTrue(noContents.isFinishing());

        ActivityController<MemoExportActivity> notStarted = Robolectric.buildActivity(MemoExportActivity.class).create();
        // The shadow is set to throw when an intent sender is sent, before start, so the failure
        // arises on the path that start sets going.
        shadowOf(notStarted.get()).setThrowIntentSenderException(true);
        notStarted.start();
        TestUtil.idle();
        assertTrue(notStarted.get().isFinishing());
    }
}
