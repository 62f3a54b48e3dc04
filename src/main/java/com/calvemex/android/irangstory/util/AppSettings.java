/*
 * Typed accessors over the shared preference store for values such as the due date, nickname,
 * launch count, alarm time and several flags. Each setter stages one value in the shared editor
 * and commits it straight away, so every call writes synchronously. Getters fall back to fixed
 * defaults when a key is absent. AlarmScheduler uses the alarm hour and minute read here to
 * compute its next trigger.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;

public class AppSettings extends PreferenceStore {

    public AppSettings(Context context) {
        super(context);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Set Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    public void setBabyNickname(String babyNickname) {
        super.putString("baby_nickname", babyNickname);
        this.commit();
    }

    public void setCheckLaunchDate(long value) {
        // Pairs with getCheckLaunchDate, whose default of -1 marks a value that was never stored.
        super.putLong("check_launch_date", value);
        this.commit();
    }

    public void setDuedate(long duedate) {
        // getDuedate returns 0 when the key is unset, so an explicit 0 cannot be told apart from a
        // due date that was never saved.
        super.putLong("duedate", duedate);
        this.commit();
    }

    public void setHowManyLaunched(int value) {
        super.putInt("how_many_launched", value);
        this.commit();
    }

    public void setRankingAsked(boolean asked) {
        super.putBoolean("is_ranking_asked", asked);
        this.commit();
    }

    public void setNoDuedateTooltipDisplayCnt(int cnt){
        super.putInt("no_duedate_tooltip_display_cnt", cnt);
        this.commit();
    }

    public void setPostpartumDbVersion(int version){
        super.putInt("postpartum_db_version", version);
        this.commit();
    }

    public void setPrePregnancyWeight(String weight){
        super.putString("pre_pregnancy_weight", weight);
        this.commit();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Get Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    public int getAlarmHour(){
        // With this default of 9 and the 0 default in getAlarmMinute, an unset alarm resolves to
        // 09:00 in AlarmScheduler.
        return super.getInt("alarm_hour", 9);
    }

    public int getAlarmMinute(){
        return super.getInt("alarm_minute", 0);
    }

    public boolean isAlarmEnabled() {
        return super.getBoolean("alarm_enabled", false);
    }

    public boolean isAskRankingFinished(){
        return super.getBoolean("ask_ranking_finished", false);
    }

    public String getBabyNickname() {
        // An unset nickname returns an empty string rather than null.
        return super.getString("baby_nickname", "");
    }

    public long getCheckLaunchDate() {
        return super.getLong("check_launch_date", -1);
    }

    public long getDuedate() {
        return super.getLong("duedate", 0);
    }

    public int getHowManyLaunched() {
        return super.getInt("how_many_launched", 0);
    }

    public boolean isRankingAsked(){
        return super.getBoolean("is_ranking_asked", false);
    }

    public int getNoDuedateTooltipDisplayCnt(){
        return super.getInt("no_duedate_tooltip_display_cnt", 0);
    }

    public int getPostpartumDbVersion(){
        return  super.getInt("postpartum_db_version", 0);
    }

    public String getPrePregnancyWeight(){
        // An unset weight returns the string "00.0" rather than null or an empty string.
        return super.getString("pre_pregnancy_weight", "00.0");
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Put Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    public void setAlarmHour(int hour){
        // Accepts any int. Calendar in AlarmScheduler is lenient by default, so an hour outside
        // 0–23 rolls over into another day.
        super.putInt("alarm_hour", hour);
        this.commit();
    }

    public void setAlarmMinute(int minute){
        super.putInt("alarm_minute", minute);
        this.commit();
    }

    public void setAlarmEnabled(boolean enabled) { super.putBoolean("alarm_enabled", enabled);
    this.commit();}

    public void setAskRankingFinished(boolean finished) { super.putBoolean("ask_ranking_finished", finished);
        this.commit();}

}
