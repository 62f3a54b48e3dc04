/*
 * Builds the process-wide Volley image loader, backed by a BitmapLruCache and a new request queue.
 * Each call to initialize replaces both.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;

public class VolleyManager {

    private static com.android.volley.toolbox.ImageLoader imageLoader;
    private static BitmapLruCache imageCache;

    public static void initialize(Context context) {

        imageCache = new BitmapLruCache(context);
        imageLoader = new com.android.volley.toolbox.ImageLoader(com.android.volley.toolbox.Volley.newRequestQueue(context), imageCache);
        // A zero delay delivers each image response without waiting to batch it with others.
        imageLoader.setBatchedResponseDelay(0);
    }
}
