/*
 * Per-key cache record; timeouts are in seconds, and retryIndex selects a retry interval.
 */
package com.rentanix.adlib.request;

import java.util.Date;

public class CacheEntry {
	
	public Date loadTime;
	public boolean used = false;
	public int status = 0;
	public int retryIndex = 0;
	public int usedTimeout = 60;
	public int timeout = 60;
}
