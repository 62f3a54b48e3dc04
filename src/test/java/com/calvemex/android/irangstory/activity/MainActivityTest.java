/*
 * Builds the main screen directly, checks its title and the scrim colour set on its drawer, then
 * opens the drawer with the menu button and steps the slide by hand until it reports open.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuOpensTheDrawerWhoseScrimTheFragmentSet() {
        AppStart.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TitleBar) main.findViewById(R.id.top_title_bar)).getTitle());
        DrawerLayout drawer = main.getDrawerLayout();
        // DrawerLayout keeps the scrim colour in a private field with no getter, so it is read by
        // reflection.
        assertEquals(0xB3000000, (int) ReflectionHelpers.<Integer>getField(drawer, "mScrimColor"));

        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.menu_btn).performClick();
        // Robolectric draws no frames: run the drawer's per-frame step while it slides in.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }
}
