/*
 * Opens each of the SDK's settings-related screens under Robolectric and checks how it closes: on
 * the settings screen's answer, at once after handing off, or on back. open builds the activity
 * through create, start and resume, so whatever the screen starts in onCreate is already queued on
 * its shadow.
 */
package com.belnonia.android.acm.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;

import acm.core.module.impl.terms.UsageTermsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The data-collection SDK's four screens: each opens, hands on to its helper and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /** The screen asks the settings for an answer and closes on it; another closes on back. */
    private void assertClosesOnTheSettingsAnswerOrBack(Class<? extends Activity> screen, String action) {
        Activity first = open(screen);
        // The screen must have asked for a result with the given settings action, and it must stay
        // open while waiting.
        IntentForResult settings = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(action, settings.intent.getAction());
        assertFalse(first.isFinishing());
        // A RESULT_OK answer closes it; the intent passed back is simply the one it sent.
        shadowOf(first).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        // A fresh instance, since the first is finishing; back on it must close it without any
        // answer.
        Activity second = open(screen);
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void usageTermsShowTheStoredAnswersAndBackCancels() {
        UsageTermsUtils.setTermsStates(app, true, true);
        Activity screen = open(UsageTermsActivity.class);
        // The screen's root is a group whose second child is a CheckBox showing the stored state
        // as checked.
        ViewGroup terms = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((CheckBox) terms.getChildAt(1)).isChecked());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void usageAccessConfigOpensTheSettingsAndCloses() {
        Activity screen = open(UsageAccessConfigActivity.class);
        // Unlike the two screens below, this one starts the settings without waiting for a result
        // and finishes right away.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void usageAccessSettings() {
        assertClosesOnTheSettingsAnswerOrBack(UsageAccessSettingsActivity.class, Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    @Test
    public void dataSaverWhiteList() {
        assertClosesOnTheSettingsAnswerOrBack(DataSaverWhiteListSettingsActivity.class,
                Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
    }
}
