/*
 * Mutable pair of a week number and a weight held as a string, with plain getters and setters.
 */
package com.calvemex.android.irangstory.model;

/**
 * 태아 성장 발달 정보
 */
public class WeightItem {
    int week;
    String weight;

    public int getWeek() {
        return week;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
