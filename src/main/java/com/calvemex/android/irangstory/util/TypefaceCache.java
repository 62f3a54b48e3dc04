/*
 * Loads four bundled fonts from assets/font into a static map on the first lookup and serves them
 * by file name from then on. Unknown names, or fonts that failed to load, give null.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public final class TypefaceCache {

    private static HashMap<String, Typeface> typefaceCache;

    /**
     * Keys are bare file names such as "GothicBold.ttf", not asset paths.
     */
    public static Typeface getTypeface(Context context, String name) {
        loadTypefaces(context);
        return typefaceCache.get(name);
    }

    private static void loadTypefaces(Context context) {

        // a simple singleton
        if (null == typefaceCache) {

            typefaceCache = new HashMap<>();
            typefaceCache.put("GothicNomal.ttf", loadTypeface(context, "font/GothicNomal.ttf"));
            typefaceCache.put("GothicBold.ttf", loadTypeface(context, "font/GothicBold.ttf"));
            typefaceCache.put("DigitalClock.ttf", loadTypeface(context, "font/DigitalClock.ttf"));
            typefaceCache.put("ComicSansBold.ttf", loadTypeface(context, "font/ComicSansBold.ttf"));
        }
    }

    /**
     * Any exception while loading yields null instead of propagating.
     */
    private static Typeface loadTypeface(Context context, String fontName) {
        Typeface font = null;
        try {
            AssetManager assetManager = context.getAssets();
            font = Typeface.createFromAsset(assetManager, fontName);
        } catch (Exception ignored) {

        }

        return font;
    }
}
