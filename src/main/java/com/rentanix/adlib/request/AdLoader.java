/*
 * Builds an ad request from the loader's settings and hands it to the shared AdRequestManager.
 * Setters fill the listener, ad type, house-ad and client flags. Each load variant calls requestAd
 * with a product code (1 plain, 2 banner, 3 interstitial) and an optional size. requestAd picks a
 * server address by ad type and packs everything into a JSONObject. It sends the request only when
 * AdManager reports an initialized config and non-null settings; otherwise the listener gets code
 * 0.
 */
package com.rentanix.adlib.request;

import android.content.Context;

import org.json.JSONObject;

import com.rentanix.adlib.core.AdManager;
import com.rentanix.adlib.util.AdLogger;

public class AdLoader {

    private Context context = null;
    private String mediaKey = null;
    private AdListener listener = null;
    private int adType = 0;
    private boolean houseAd = false;
    private boolean diaClient = false;
    private boolean autoLoad = false;

    public AdLoader(Context context) {
        this(context, null);
    }

    /**
     * A null context leaves every field unset, including mediaKey, and only logs; the shared
     * request manager keeps whatever context it had before.
     */
    public AdLoader(Context context, String mediaKey) {
        if (context != null) {
            this.context = context;
            this.mediaKey = mediaKey;
            AdRequestManager.getInstance().setContext(context);
        } else {
            AdLogger.getInstance().info(AdLoader.class, "Context cannot be null.");
        }
    }

    public void load() {
        requestAd(1, 0, 0);
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void loadWithSize(int width, int height) {
        requestAd(1, width, height);
    }

    public void requestAd(int prod, int width, int height) {

        // Without a listener no error can be reported, so the call only logs and returns.
        if (listener == null) {
            AdLogger.getInstance().info(AdLoader.class, "You must set ad listener before loading an ad.");
            return;
        }

        try {

            String addr = null;
            // Only ad types 0 and 1 map to an address; any other value leaves addr null and ends
            // in onError(0).
            switch (adType) {
                case 0:
                    addr = AdManager.getInstance().getConfig().getDefaultAdUrl();
                    break;
                case 1:
                    addr = AdManager.getInstance().getConfig().getAlternateAdUrl();
                    break;
            }

            if (addr == null || addr.equals("")) {
                listener.onError(0);
                return;
            }

            JSONObject obj = new JSONObject();
            // The listener object itself travels inside the JSON so that AdRequestManager can call
            // it back.
            obj.put("adListener", listener);
            obj.put("url", addr);
            obj.put("mediaKey", mediaKey);
            obj.put("type", 1);
            obj.put("prod", prod);

            // Size keys are added when at least one dimension is non-zero; loadBannerWithSize(320,
            // 0), for example, still sends both keys.
            if (width != 0 || height != 0) {
                obj.put("width", width);
                obj.put("height", height);
            }

            obj.put("isHouseAd", houseAd);
            // The DIA client always sends eLoad P; MED sends P only with autoLoad and otherwise an
            // empty string.
            if (diaClient) {
                obj.put("eClient", "DIA");
                obj.put("eLoad", "P");
            } else {
                obj.put("eClient", "MED");
                if (autoLoad) {
                    obj.put("eLoad", "P");
                } else {
                    obj.put("eLoad", "");
                }
            }
            if (autoLoad) {
                obj.put("eAuto", "A");
            } else {
                obj.put("eAuto", "");
            }
	    
            AdLogger.getInstance().info(getClass(), "isInitializedConfig() : " + AdManager.getInstance().isInitializedConfig(context, mediaKey));

            if (AdManager.getInstance().isInitializedConfig(context, mediaKey) && AdManager.getInstance().getSettings() != null) {
                AdRequestManager.getInstance().sendRequest(obj);
            } else {
                listener.onError(0);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request maps to code 100.
            listener.onError(100);

            AdLogger.getInstance().exception(AdLoader.class, e);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setHouseAd(boolean houseAd) {
        this.houseAd = houseAd;
    }

    public void loadInterstitial() {
        requestAd(3, 0, 0);
    }

    public void loadBannerWithSize(int width, int height) {
        requestAd(2, width, height);
    }

    public void setDiaClient(boolean diaClient) {
        this.diaClient = diaClient;
    }

    public void loadBanner() {
        requestAd(2, 0, 0);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Also drops the request manager singleton and its cache, which every loader shares.
     */
    public void destroy() {
        listener = null;
        AdRequestManager.getInstance().clear();
    }
}
