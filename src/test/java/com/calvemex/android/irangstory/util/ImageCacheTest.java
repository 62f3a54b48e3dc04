/*
 * Robolectric tests of BitmapLruCache. A cache built from a context after VolleyManager.initialize
 * stores and returns a small bitmap. A cache with a 1000-byte budget drops the least recently used
 * entry and does not keep one bigger than the budget.
 */
package com.calvemex.android.irangstory.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private static Bitmap bitmapOf(int bytes) {
        // ARGB_8888 uses 4 bytes a pixel, so bytes/4 by 1 pixels gives a bitmap of that many
        // bytes; 400 gives 100 by 1.
        return Bitmap.createBitmap(bytes / 4, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void volleyManagerStartsWithAMemorySizedCache() {
        VolleyManager.initialize(RuntimeEnvironment.getApplication());
        BitmapLruCache cache = new BitmapLruCache(RuntimeEnvironment.getApplication());
        Bitmap bitmap = bitmapOf(400);
        cache.putBitmap("a", bitmap);
        assertSame(bitmap, cache.getBitmap("a"));
    }

    @Test
    public void evictsTheLeastRecentlyUsedOncePastTheBudget() {
        BitmapLruCache cache = new BitmapLruCache(1000);
        cache.putBitmap("a", bitmapOf(400));
        cache.putBitmap("b", bitmapOf(400));
        // Reading a makes b the least recently used.
        cache.getBitmap("a");
        // a, b and c total 1200 bytes, over the 1000-byte budget, so b is dropped.
        cache.putBitmap("c", bitmapOf(400));
        assertNull(cache.getBitmap("b"));
        assertNotNull(cache.getBitmap("a"));
        assertNotNull(cache.getBitmap("c"));
        // 2000 bytes exceed the whole budget, so the bitmap isn't kept.
        cache.putBitmap("huge", bitmapOf(2000));
        assertNull(cache.getBitmap("huge"));
    }
}
