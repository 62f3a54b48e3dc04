/*
 * Mutable bean for one row of time, duration and frequency, held as display strings, plus an int
 * count. The fields are package-private, so code in the same package can also set them without
 * going through the setters.
 */
package com.calvemex.android.irangstory.model;

public class LaborItem {
    String time;
    String duration;
    String frequency;
    int cnt;

    public int getCnt() {
        return cnt;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getTime() {
        return time;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
