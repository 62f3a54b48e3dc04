/*
 * Checks that when every permission the guide screen asks for is refused, confirming the follow-up
 * popup opens the system app-details settings page for this package.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {

    @Test
    public void refusedPermissionPopupConfirmOpensThisAppsSettings() {
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        guide.findViewById(R.id.confirmButton).performClick();
        // The request made by the confirm button is read back from the shadow, so the reply
        // matches exactly the permissions and request code it used.
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric shows no system permission dialog, so the refusal is delivered by calling
        // the callback directly with every entry denied.
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        TestUtil.latestDialog().findViewById(R.id.irang_dialog_ok).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data must be a package: URI naming this app, which points the settings page at its
        // own entry.
        assertEquals(Uri.fromParts("package", guide.getPackageName(), null), settings.getData());
    }
}
