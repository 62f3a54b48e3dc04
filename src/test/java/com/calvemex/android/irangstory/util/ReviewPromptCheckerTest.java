/*
 * Robolectric test of ReviewPromptChecker: every construction counts a launch in AppSettings, and
 * the three prompt checks depend on the launch count and the stored launch date. The test changes
 * both in AppSettings and builds a new checker after each change.
 */
package com.calvemex.android.irangstory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptCheckerTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void countsLaunchesAndSaysWhenEachPromptIsDue() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(context);
        ReviewPromptChecker checker = null;
        // Five constructions count five launches from a fresh store.
        for (int i = 0; i < 5; i++) {
            checker = new ReviewPromptChecker(context);
        }
        assertEquals(5, settings.getHowManyLaunched());
        // After five launches just now, the first prompt isn't due yet.
        assertFalse(checker.shouldShowFirstPrompt());

        settings.setCheckLaunchDate(System.currentTimeMillis() - 4 * DAY);
        // A sixth launch, with the launch date four days back, makes the first prompt due but not
        // the second.
        checker = new ReviewPromptChecker(context);
        assertTrue(checker.shouldShowFirstPrompt());
        assertFalse(checker.shouldShowSecondPrompt());

        settings.setHowManyLaunched(20);
        settings.setCheckLaunchDate(System.currentTimeMillis() - 30 * DAY);
        // Counted once more, this checker sees 21 launches with a date 30 days back, and both
        // later prompts are due.
        checker = new ReviewPromptChecker(context);
        assertTrue(checker.shouldShowSecondPrompt());
        assertTrue(checker.shouldShowThirdPrompt());
    }
}
