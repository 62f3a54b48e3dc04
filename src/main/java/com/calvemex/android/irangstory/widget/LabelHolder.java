/*
 * Mutable holder for two label strings, read and written through plain getters and setters. Both
 * texts are null until set.
 */
package com.calvemex.android.irangstory.widget;

public class LabelHolder{

    String secondText;

    String firstText;


    /**
     * constructor
     */
    public LabelHolder() {
        super();
    }


    public String getFirstText() {
        return firstText;
    }
    public String getSecondText() {
        return secondText;
    }

    // Position is not stored.
    public void setPosition(int position) {
    }


    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
}
