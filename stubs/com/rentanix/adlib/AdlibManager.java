// Stand-in for the ad library's com.rentanix.adlib.AdlibManager: shows no ad.
package com.rentanix.adlib;

import android.app.Activity;

public class AdlibManager {

    public AdlibManager(String key) {
    }

    public void onCreate(Activity activity) {
    }

    public void setAdsContainer(int id) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
