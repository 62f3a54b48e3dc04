/*
 * Follows the preparation row of the info menu to PreparationActivity. It checks that the screen's
 * WebView loads the bundled checklist page from the app assets, then reads that asset to confirm
 * it holds checkbox inputs.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreparationActivityTest {

    @Test
    public void thePreparationRowLoadsTheBundledChecklist() throws Exception {
        AppStart.grantStorage();
        InfoListActivity info = InfoListActivityTest.open(InfoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class));
        info.findViewById(R.id.layout_preparation).performClick();
        PreparationActivity page = InfoListActivityTest.open(PreparationActivity.class,
                shadowOf(info).getNextStartedActivity());

        WebView web = page.findViewById(R.id.webview);
        // The shadow records the last URL handed to the WebView, so the check is on the address;
        // the page content is read from the assets separately below.
        assertEquals("file:///android_asset/html/preparation.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream html = page.getAssets().open("html/preparation.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("type=\"checkbox\""));
        }
    }
}
