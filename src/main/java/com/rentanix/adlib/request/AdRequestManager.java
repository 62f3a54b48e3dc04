/*
 * Sends ad requests described by AdLoader's JSON and throttles repeats through an in-memory cache
 * keyed by a hash of the full request URL. sendRequest turns the JSON into query parameters and
 * checks the cache for a fresh failure under the same key. It then either answers the listener
 * with code 201 or posts the request through HttpRequest. A Handler parses the response and calls
 * onReceive on success. On failure it records a cache entry with status 200 (no ad), 300 (network
 * error) or 400 (bad response); successful responses store no entry.
 */
package com.rentanix.adlib.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import com.rentanix.adlib.core.AdManager;
import com.rentanix.adlib.core.RetryIntervals;
import com.rentanix.adlib.util.AdLogger;
import com.rentanix.adlib.util.HttpRequest;

public class AdRequestManager {
	
	private Context context = null;
	private Hashtable<String, CacheEntry> cache = new Hashtable<String, CacheEntry>();
	
	// Singleton Pattern
	private static AdRequestManager instance = null;
	
	/**
	 * Lazily creates the shared instance; after clear() nulls it, the next call builds a new
	 * manager with an empty cache and no context.
	 */
	public static AdRequestManager getInstance() {
		if(instance == null) {
			instance = new AdRequestManager();
		}
		
		return instance;
	}

	private void putStatus(String key, int status) {
		putCacheEntry(key, status, -1);
	}
	/**
	 * Replaces any earlier entry for the key, and a non-positive timeout keeps CacheEntry's
	 * 60-second default. For status 300 the retry index steps past the previous entry's index and
	 * wraps to 0 after the last element of RetryIntervals.SECONDS. With three intervals, repeated
	 * network errors give indexes 0, 1, 2, 0; any other status resets the index to 0.
	 */
	private void putCacheEntry(String key, int status, int timeout) {

		try {

			// clear() sets the cache to null, and this check rebuilds it for later writes.
			if(cache == null) {
				cache = new Hashtable<String, CacheEntry>();
			}

			CacheEntry entry = new CacheEntry();
			entry.used = false;
			entry.status = status;
			entry.loadTime = new Date();

			if(timeout > 0) {
				entry.timeout = timeout;
			}

			// 300: network error
			if(status == 300) {

				CacheEntry org = cache.get(key);

				if(org != null) {

					if(org.retryIndex < RetryIntervals.SECONDS.length -1) {
						entry.retryIndex = org.retryIndex + 1;
					} else {
						entry.retryIndex = 0;
					}

				}
			}

			cache.put(key, entry);

		} catch(Exception e) {
			AdLogger.getInstance().exception(AdRequestManager.class, e);
		}

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void sendRequest(final JSONObject obj) {

		try {

			final AdListener listener = (AdListener) obj.get("adListener");

			final String url = obj.getString("url");
			String mediaKey = obj.getString("mediaKey");
			int type = obj.getInt("type");
			int prod = obj.getInt("prod");

			if(url == null) {
				return;
			}

			if(mediaKey == null) {
				return;
			}

			if(listener == null) {
				return;
			}

			Uri.Builder params = AdManager.getInstance().getBaseParams(context);
			params.appendQueryParameter("key", mediaKey);
			params.appendQueryParameter("type", "" + type);
			params.appendQueryParameter("prod", "" + prod);

			if(!obj.isNull("width")) {
				params.appendQueryParameter("width", obj.getString("width"));
			}

			if(!obj.isNull("height")) {
				params.appendQueryParameter("height", obj.getString("height"));
			}

			if(!obj.isNull("isHouseAd") && obj.getBoolean("isHouseAd")) {
				params.appendQueryParameter("house", "Y");
			}

			params.appendQueryParameter("e_client", obj.getString("eClient"));
			params.appendQueryParameter("e_load", obj.getString("eLoad"));
			params.appendQueryParameter("e_auto", obj.getString("eAuto"));

			// This URL is only hashed into the cache key; the request itself posts params to url.
			String requestUrl = url + "?" + params.build().getEncodedQuery();
			final String key = AdManager.getInstance().hash(requestUrl);

			Handler handler = new Handler() {

				@Override
				public void handleMessage(final Message msg) {

					AdListener l = null;

					try {
						l = (AdListener) obj.get("adListener");
					} catch (JSONException e1) {

					}

					// 2: success, 1: error
					switch(msg.what) {
						case 2:

							AdLogger.getInstance().info(getClass(), "HTTP Connection : Success");

							String receiveMsg = (String) msg.obj;
							int interval = -1;

							try{

								JSONObject jo = new JSONObject(receiveMsg);

								// Stays true unless result is "0", count is 1 and the ad object
								// has an adm field; in that case the whole data object goes to
								// onReceive.
								boolean error = true;
								if ( jo.getString("result").equals("0") ) {

									JSONObject data = jo.getJSONObject("data");

									interval = data.getInt("interval");

									if(!data.isNull("count") && data.getInt("count") == 1) {

										try {

											JSONObject ad = data.getJSONObject("ad");

											if(!ad.isNull("adm")) {
												if(l != null) {
													l.onReceive(data);
												}
												error = false;
											}
										} catch(Exception e) {}
									}
								}

								// The server's interval becomes the entry timeout; when result was
								// not "0" it stays -1, so the 60-second default applies.
								if(error) {
									//광고 없음
									putCacheEntry(key, 200, interval);
									if (l != null) l.onError(200);

								}

							} catch(Exception e){
								AdLogger.getInstance().error(getClass(), "[Receive Data Parsing Error] e:"+e.toString()+", msg:"+(e.getMessage()));

								putStatus(key, 400);

								if(l != null) {
									l.onError(400);
								}
							}
							break;
						case 1:
							AdLogger.getInstance().info(getClass(), "HTTP Connection : Error - " + (msg.obj!=null?msg.obj.toString():""));

							putStatus(key, 300);

							if(l!=null){
								l.onError(300);
							}
							break;
					}

				}

			};

			boolean skip = false;

			// A cached failure under the same key suppresses the request while it is still fresh,
			// and the listener gets 201 instead.
			if(cache.containsKey(key)) {

				CacheEntry e = cache.get(key);

				Date now = new Date();

				if(!e.used) {

					// Network errors wait the interval chosen by retryIndex. For example, with a
					// 30 s interval an entry 10 s old is skipped, while one 40 s old is retried
					// but kept, so its retryIndex carries on.
					if(e.status == 300) {

						// 에러 발생시 재시도 간격 적용
						if(e.loadTime.getTime() < now.getTime() - RetryIntervals.SECONDS[e.retryIndex]*1000) {

							skip = false;

						} else {

							skip = true;

							if(listener != null) {
								listener.onError(201);
							}
						}

					} else {

						// Other statuses use the entry's own timeout and are removed once expired;
						// with timeout 60, for example, an entry 20 s old is skipped.
						if(e.loadTime.getTime() < now.getTime() - e.timeout*1000) {
							skip = false;
							cache.remove(key);

						} else {
							skip = true;

							if(listener != null) {
								listener.onError(201);
							}
						}
					}

				} else {

					// A used entry is removed whatever its age, and the request goes ahead.
					if(e.loadTime.getTime() < now.getTime() - e.usedTimeout*1000) {
						cache.remove(key);
					} else {
						cache.remove(key);
					}
					skip = false;
				}
			}

			if(!skip) {

				HttpRequest r = new HttpRequest(handler);
				r.send(url, params, HttpRequest.HttpMethod.POST);

			}

		} catch(Exception e) {

			// Missing JSON keys or other failures report 100 to the listener if it can still be
			// read from the JSON.
			try {

				AdListener listener = (AdListener) obj.get("adListener");

				if(listener != null) {
					listener.onError(100);
				}

			} catch(Exception e2) {

			}

			AdLogger.getInstance().error(AdRequestManager.class, "[send] e:"+e.toString()+", msg:"+(e.getMessage()));
		}

	}

	public void clear() {
		if(cache!=null){
			cache.clear();
			cache = null;
		}
		instance = null;
	}
	
}
