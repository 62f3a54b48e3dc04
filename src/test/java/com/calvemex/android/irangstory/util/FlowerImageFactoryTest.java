/*
 * Robolectric tests of FlowerImageFactory.createFlowerImage: each sets the due date, draws the
 * picture and checks single pixels against the expected colours. Progress is today's day out of
 * 280, so due in 100 days is day 180.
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

/** The flower widget's picture: pot, pink stalk cut to the progress, hands near the end. */
@RunWith(RobolectricTestRunner.class)
public class FlowerImageFactoryTest {
    /**
     * Opaque ARGB colours that the drawing must match exactly.
     */
    private static final int PINK = 0xFFF06292, POT = 0xFF7CB342, HANDS = 0xFFFFCC80;
    private final Application app = RuntimeEnvironment.getApplication();

    private Bitmap flowerDueIn(int days) {
        AppStart.setDueInDays(days);
        return FlowerImageFactory.createFlowerImage(app);
    }

    @Test
    public void theStalkRisesOverThePotWithTheProgress() {
        // Due in 270 is day 10, under 4%, so the stalk hasn't reached (150,150) and its alpha byte
        // (the top 8 bits) is 0.
        assertEquals(0, flowerDueIn(270).getPixel(150, 150) >>> 24);
        Bitmap flower = flowerDueIn(100);
        assertEquals(PINK, flower.getPixel(150, 150));
        assertEquals(POT, flower.getPixel(150, 200));
    }

    @Test
    public void handsHoldThePotFromNinetyPercent() {
        // Due in 29 is day 251, 89.6%, which still shows the pot; due in 28 is day 252, exactly
        // 90%, and the hands cover it.
        assertEquals(POT, flowerDueIn(29).getPixel(150, 200));
        assertEquals(HANDS, flowerDueIn(28).getPixel(150, 200));
    }
}
