package com.calvemex.android.irangstory.util;

import android.content.Context;

public class VolleyManager implements com.android.volley.toolbox.k.e_2 {

    private static com.android.volley.toolbox.k imageLoader;
    private static BitmapLruCache imageCache;

    /**
     * Each call replaces both static fields with new instances built from the given context.
     */
    public static void initialize(Context context) {

        imageCache = new BitmapLruCache(context);
        imageLoader = new com.android.volley.toolbox.k(com.android.volley.toolbox.p.a(context), imageCache);
        imageLoader.j(0);
    }
}
