/*
 * Wraps a start time and a duration, both as millisecond Calendars, and formats them as date, time
 * and mm:ss strings for display. Each of the two constructors reads the default language to choose
 * the pattern for dateString. Only the two Calendars cross a Parcel, and they are written and read
 * back in the same order. The other formatters use fixed patterns whatever the language.
 */
package com.calvemex.android.irangstory.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class LaborTime implements Parcelable {

  private Calendar timeCalendar;
  /**
   * Holds the duration as if it were an instant counted from the epoch; durationString formats it
   * as minutes and seconds.
   */
  private Calendar durationCalendar;
  /**
   * Not written to the parcel; an instance rebuilt from a Parcel reads the default locale again.
   */
  private boolean isKoLocale;

  public static final Creator<LaborTime> CREATOR = new Creator<LaborTime>()
  {
    public LaborTime createFromParcel(Parcel parcel)
    {
      return new LaborTime(parcel);
    }

    public LaborTime[] newArray(int size)
    {
      return new LaborTime[size];
    }
  };

  public String dateString(){
    DateFormat dateFormat;
    // The pattern depends on the language captured at construction, not the current default, so a
    // language change after construction is not seen here.
    if(this.isKoLocale){
      dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    } else {
      // eg. 07 Mar 2017
      dateFormat = new SimpleDateFormat("dd MMM yyyy");
    }

    return dateFormat.format(this.timeCalendar.getTimeInMillis());
  }

  public String dateTimeString() {
    // hh is the 12-hour clock, so the 'a' marker is what tells the two halves of the day apart;
    // SimpleDateFormat without a Locale takes the marker text from the default locale.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd a hh:mm");
    return simpleDateFormat.format(this.timeCalendar.getTimeInMillis());
  }

  public String durationString() {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
    // Read in UTC, so no zone offset enters the minutes. Minutes wrap at 60: 95,000 ms prints
    // "01:35" and 3,725,000 ms prints "02:05".
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    return simpleDateFormat.format(this.durationCalendar.getTime());
  }

  public String getAmPmFromCurTime()
  {
    // Returns fixed English strings, unlike the locale-dependent 'a' marker in dateTimeString.
    if (this.timeCalendar.get(Calendar.AM_PM) == Calendar.AM) {
      return "AM";
    }
    return "PM";
  }

  public Calendar getDurationCalendar()
  {
    return this.durationCalendar;
  }

  public String getHourFromCurTime()
  {
    // Uses the 12-hour clock with no AM/PM marker; pair it with getAmPmFromCurTime to show which
    // half of the day it is.
    return new SimpleDateFormat("hh:mm").format(this.timeCalendar.getTime());
  }

  public String getSecondFromCurTime()
  {
    return new SimpleDateFormat("ss").format(this.timeCalendar.getTime());
  }

  public Calendar getTimeCalendar()
  {
    return this.timeCalendar;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // Order matters: the Parcel constructor reads the two values back in this same order.
    parcel.writeSerializable(this.timeCalendar);
    parcel.writeSerializable(this.durationCalendar);
  }

  public LaborTime(long time, long duration)
  {
    this.isKoLocale = TextUtils.equals(Locale.getDefault().getLanguage(), "ko");
    this.timeCalendar = Calendar.getInstance();
    this.timeCalendar.setTimeInMillis(time);
    this.durationCalendar = Calendar.getInstance();
    // The duration's millisecond count is stored as an instant, which durationString later reads
    // in UTC.
    this.durationCalendar.setTimeInMillis(duration);
  }

  private LaborTime(Parcel parcel)
  {
    this.isKoLocale = TextUtils.equals(Locale.getDefault().getLanguage(), "ko");
    this.timeCalendar = ((Calendar)parcel.readSerializable());
    this.durationCalendar = ((Calendar)parcel.readSerializable());
  }
}
