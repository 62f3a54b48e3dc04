/*
 * WebView set up for JavaScript, DOM storage and wide-viewport pages. It ignores loadUrl and
 * clearHistory calls once destroy has run, and allows pinch zoom only while more than one finger
 * is down. The destroyed flag is the only state it keeps: destroy sets it, and the guarded methods
 * check it before calling the superclass.
 */
package com.calvemex.android.irangstory.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvemex.android.irangstory.util.CommonUtils;

import java.util.Map;

public class BaseWebView extends WebView {

    /**
     * Set once by destroy and never cleared, so this instance loads nothing afterwards.
     */
    private boolean destroyed;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureSettings();
    }

    /**
     * Called from the constructor, so every instance starts with these settings; it is public and
     * can be called again.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void configureSettings() {

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        int versionCode = Build.VERSION.SDK_INT;

        if (versionCode >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text zoom at 100 percent, so page text is not scaled by the system font size
            // setting.
            settings.setTextZoom(100);
        }

        if (versionCode >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // NEVER_ALLOW stops a secure page from loading insecure subresources, and
                // third-party cookies are accepted for this view only; an exception from either
                // call is swallowed.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            } catch (Exception e) {
                /* ignore */
            }
        }
    }

    @Override
    public void clearHistory() {
        try {
            // Skipped after destroy; a NullPointerException from the superclass is also swallowed.
            if(!destroyed) {
                super.clearHistory();
            }
        }catch(NullPointerException e) {
            /* ignore */
        }
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy, so any call made during or after teardown already
        // sees it.
        destroyed = true;
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        try {
            if(!destroyed) {
                super.loadUrl(url);
            }
        }catch(NullPointerException e) {
            /* ignore */
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> map) {
        try {
            if(!destroyed) {
                super.loadUrl(url, map);
            }
        }catch(NullPointerException e) {
            /* ignore */
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking removes the pointer index bits, so a second finger's ACTION_POINTER_DOWN matches
        // here as well.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // zoom only while more than one finger touches
                if (event.getPointerCount() > 1) {
                    // Example: with one finger down, zoom is turned off, so single-finger drags
                    // scroll; when a second finger lands the count is 2 and zoom is turned on for
                    // the pinch.
                    getSettings().setBuiltInZoomControls(true);
                    getSettings().setSupportZoom(true);
                } else {
                    getSettings().setBuiltInZoomControls(false);
                    getSettings().setSupportZoom(false);
                }

                if (CommonUtils.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // On API 18 and below, the page is scrolled down one pixel and then back to
                    // originY, which leaves the position unchanged.
                    int originY = getScrollY();
                    scrollTo(getScrollX(), getScrollY() + 1);
                    scrollTo(getScrollX(), originY);
                }
            }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                // Zoom is turned off again as soon as any finger lifts.
                getSettings().setBuiltInZoomControls(false);
                getSettings().setSupportZoom(false);
            }
                break;
        }

        // The code above only changes zoom settings; the event itself is always passed to the
        // superclass.
        return super.onTouchEvent(event);
    }

}
