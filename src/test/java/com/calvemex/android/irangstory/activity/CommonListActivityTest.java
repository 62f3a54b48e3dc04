/*
 * Checks that the common list screen, opened with no type extra, shows the unknown-type toast and
 * finishes.
 */
package com.calvemex.android.irangstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonListActivityTest {

    @Test
    public void aListWithoutTypeToastsAndCloses() {
        AppStart.grantStorage();
        // The intent carries no extras at all, so the screen has no type to list.
        CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)).setup().get();
        assertEquals(list.getString(R.string.preprocess_unknown), TestUtil.latestToast());
        assertTrue(list.isFinishing());
    }
}
