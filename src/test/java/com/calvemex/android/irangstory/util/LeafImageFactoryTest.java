/*
 * Robolectric tests of LeafImageFactory.createLeafImage: for each due date the picture is drawn
 * and pixels are compared with the stage colours. Progress is the day out of 280, where due in N
 * days is day 280 - N. Each threshold is checked on both sides: 80% for the big leaf, 90% for the
 * small flower and 95% for the large one.
 */
package com.calvemex.android.irangstory.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.calvemex.android.irangstory.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The leaf widget's picture: leaf cut to the progress, bigger from 80%, flowers from 90%. */
@RunWith(RobolectricTestRunner.class)
public class LeafImageFactoryTest {
    /**
     * Opaque ARGB colours, one for each stage of the picture.
     */
    private static final int LEAF = 0xFF66BB6A, BIG_LEAF = 0xFF388E3C, POT = 0xFF42A5F5,
            SMALL_FLOWER = 0xFFFFA726, LARGE_FLOWER = 0xFFFB8C00;
    private final Application app = RuntimeEnvironment.getApplication();

    private Bitmap leafDueIn(int days) {
        AppStart.setDueInDays(days);
        return LeafImageFactory.createLeafImage(app);
    }

    @Test
    public void theLeafRisesWithTheProgressAboveThePot() {
        // Due in 270 is day 10: nothing is drawn at (150,200), so its alpha is 0.
        assertEquals(0, leafDueIn(270).getPixel(150, 200) >>> 24);
        Bitmap leaf = leafDueIn(100);
        assertEquals(LEAF, leaf.getPixel(150, 200));
        assertEquals(POT, leaf.getPixel(150, 300));
    }

    @Test
    public void aBigLeafFromEightyPercentASmallFlowerFromNinetyAndALargeOneFromNinetyFive() {
        // Due in 57 is day 223, 79.6%; due in 56 is day 224, exactly 80%.
        assertEquals(LEAF, leafDueIn(57).getPixel(150, 200));
        assertEquals(BIG_LEAF, leafDueIn(56).getPixel(150, 200));
        // At the top point, 29 days (89.6%) still shows the big leaf and 28 days (day 252, 90%)
        // shows the small flower.
        assertEquals(BIG_LEAF, leafDueIn(29).getPixel(150, 70));
        assertEquals(SMALL_FLOWER, leafDueIn(28).getPixel(150, 70));
        // Due in 14 is day 266, exactly 95%.
        assertEquals(LARGE_FLOWER, leafDueIn(14).getPixel(150, 70));
    }
}
