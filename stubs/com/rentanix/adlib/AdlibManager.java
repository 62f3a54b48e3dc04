// Stand-in for the ad library's com.rentanix.adlib.AdlibManager: follows the screen's lifecycle
// and remembers its ad container; shows no ad.
package com.rentanix.adlib;

import android.app.Activity;

public class AdlibManager {
    private final String key;
    private Activity activity;
    private int containerId;
    private boolean resumed;

    public AdlibManager(String key) {
        this.key = key;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void setAdsContainer(int id) {
        containerId = id;
    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onPause(Activity activity) {
        resumed = false;
    }

    public void onDestroy(Activity activity) {
        resumed = false;
        this.activity = null;
    }
}
