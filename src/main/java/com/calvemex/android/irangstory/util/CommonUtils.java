/*
 * Static helpers that turn a list of labor records into average values and that start the in-app
 * web page screen or the phone dialer.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calvemex.android.irangstory.activity.CommonWebActivity;
import com.calvemex.android.irangstory.model.LaborInfo;
import com.calvemex.android.irangstory.model.LaborItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CommonUtils {
	static {
		getSdkVersion();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Walks the records in list order: each "labor" entry is counted and adds its duration, and
	 * each "rest" entry is counted and adds its own duration plus the latest labor duration, so
	 * order matters. Durations are read as milliseconds. For labor 60000, rest 30000, labor 90000,
	 * rest 20000 the averages are 150000/2 = 75000, shown as "01:15", and (90000+110000)/2 =
	 * 100000, shown as "01:40". A null or empty list returns a LaborItem with nothing set.
	 */
	public static LaborItem computeLaborSummary(ArrayList<LaborInfo> laborInfoList) {
		LaborItem laborSummary = new LaborItem();
		if (laborInfoList != null && laborInfoList.size() > 0) {
			long laborSec = 0;
			long totalRestSec = 0;
			long lastLaborDuration = 0;
			int laborCnt = 0;
			int interuptCnt = 0;

			for (int i = 0; i < laborInfoList.size(); i++) {
				LaborInfo linfo = laborInfoList.get(i);
				if ("labor".equals(linfo.getType())) {
					laborCnt += 1;
					laborSec += linfo.getDuration();
					lastLaborDuration = linfo.getDuration();
				} else if ("rest".equals(linfo.getType())) {
					interuptCnt += 1;
					totalRestSec += linfo.getDuration() + lastLaborDuration;
				}
			}

			Calendar d = Calendar.getInstance();
			// Only minutes and seconds are shown, read in UTC so no zone offset enters them, so an
			// average of an hour or more loses its hour part.
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			laborSummary.setCnt(laborCnt);
			if(laborCnt > 0){
				// The division is done on longs, so any fractional millisecond is dropped before
				// rounding.
				d.setTimeInMillis(Math.round(laborSec / laborCnt));
				laborSummary.setDuration(sdf.format(d.getTimeInMillis()));
			}else{
				laborSummary.setDuration("00:00");
			}
			
			if(interuptCnt > 0){
				d.setTimeInMillis(Math.round(totalRestSec / interuptCnt));
				laborSummary.setFrequency(sdf.format(d.getTimeInMillis()));
			}else{
				laborSummary.setFrequency("00:00");
			}
		}
		return laborSummary;
	}
	
	/**
	 * Returns without doing anything when the context is null or either string is empty; the web
	 * screen receives them as the "title" and "url" extras.
	 */
	public static void openWebPage(Context context, String title, String url) {
		if(context == null) return;
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("title", title);
 	    intent.putExtra("url", url);
 	    context.startActivity(intent);
	}

	/**
	 * Keeps only digits, '+' and '|' after an optional "tel:" prefix, so "(02) 555-0100" becomes
	 * "tel:025550100". ACTION_DIAL opens the dialer with the number filled in instead of placing
	 * the call, and any failure to start it is printed and swallowed.
	 */
	public void callPhone(Context context, String phoneNumber) {
		if(context == null) return;
		if(TextUtils.isEmpty(phoneNumber)) return; 

		String tel = "";
		try {
			if (phoneNumber.startsWith("tel:")) {
				tel = "tel:" + phoneNumber.substring(4).replaceAll("[^0-9|\\+]", "");
			} else {
				tel = "tel:" + phoneNumber.replaceAll("[^0-9|\\+]", "");
			}
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(tel));
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
