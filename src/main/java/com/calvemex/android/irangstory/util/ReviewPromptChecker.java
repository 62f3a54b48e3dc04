/*
 * Decides which of three rating prompts is due from a stored launch count and the stored time of
 * the first launch.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;

import java.util.Calendar;

public class ReviewPromptChecker {
    
	private AppSettings prefs;
	private int launchCount;
	private int daysSinceFirstLaunch;
	
	/**
	 * Each construction counts as one launch and is written back at once. On the first run the
	 * stored date is -1, so it is set to now and days start at 0; otherwise days are whole elapsed
	 * 24-hour periods.
	 */
	public ReviewPromptChecker(Context context) {
		prefs = new AppSettings(context);
		launchCount = prefs.getHowManyLaunched();
		launchCount++;
		prefs.setHowManyLaunched(launchCount);
		long longCheckDate = prefs.getCheckLaunchDate();
		if(longCheckDate == -1){
			prefs.setCheckLaunchDate(Calendar.getInstance().getTimeInMillis());
			daysSinceFirstLaunch = 0;
		}else{
			daysSinceFirstLaunch = (int) ((Calendar.getInstance().getTimeInMillis()-longCheckDate)/1000/60/60/24);
		}
	}
	
	/**
	 * True from the fifth launch once four full days have passed.
	 */
	public boolean shouldShowFirstPrompt(){
		return launchCount > 4 && 
				daysSinceFirstLaunch > 3;				
	}
	
	
	public boolean shouldShowSecondPrompt(){
		return launchCount > 10 &&
				daysSinceFirstLaunch > 13;				
	}
	
	
	/**
	 * 3rd & final prompt after 20 launches & 30 days
	 */
	public boolean shouldShowThirdPrompt(){
		return launchCount > 20 &&
				daysSinceFirstLaunch > 29;
	}	
}
