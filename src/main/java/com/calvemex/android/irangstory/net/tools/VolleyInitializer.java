/*
 * One-time setup: the first initialize call builds a Volley request queue from the given context,
 * and later calls return at once.
 */
package com.calvemex.android.irangstory.net.tools;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import java.util.concurrent.atomic.AtomicInteger;

public final class VolleyInitializer {

    private static boolean initialized = false;

    private VolleyInitializer(final Context context) {

        // setting up the request queue
        Volley.newRequestQueue(context);

        // request counting
        new RequestCounter();

        context.getApplicationContext();
    }

    public static void initialize(final Context context) {

        // The static flag is set only after the constructor returns, so a constructor that throws
        // leaves it false and a later call tries again.
        if (initialized) {
            return;
        }

        new VolleyInitializer(context);
        initialized = true;
    }

    static class RequestCounter {

        RequestCounter() {

            new AtomicInteger(0);

        }
    }
}
