/*
 * Formats times as strings with SimpleDateFormat in the device's default time zone and locale.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;

import com.calvemex.android.irangstory.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Returns an empty string instead of throwing when the pattern is rejected.
	 */
	public static String formatDate(String format, long millis){
    	String str = "";
    	try{
        	Date date = new Date(millis);
        	SimpleDateFormat sdf = new SimpleDateFormat(format);
        	str = sdf.format(date);    		
    	}catch(Exception e){
    	}
    	
    	return str;
    }
	
	private static String getDateFormat(Context context) {
		return context.getResources().getString(R.string.DATE_FORMAT_ISO8601);
	}
	
	public static String formatNow(Context context) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat(context));
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Two-digit year, month and day separated by dots, then hours, minutes and seconds with no
	 * separators, for use in file names.
	 */
	public static String formatFileTimestamp() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd_HHmmss");
		return sdf.format(cal.getTime());
	} 
}
