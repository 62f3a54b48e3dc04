/*
 * Callbacks for an ad request: an error code, or the received ad data.
 */
package com.rentanix.adlib.request;

import org.json.JSONObject;

public interface AdListener {

	public void onError(int code);
	public void onReceive(JSONObject data);
}
