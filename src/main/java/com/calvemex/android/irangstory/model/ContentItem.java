/*
 * Mutable holder for one list entry. Type and number together identify the entry; in the story
 * list they form its memo key. Title and content are display text.
 */
package com.calvemex.android.irangstory.model;

/**
 * One entry of a list: its type (DAY, WEEK, GUIDE, ...), number within the type, title and text.
 */
public class ContentItem {

    private String type;
    private String title;
    private String content;
    private int number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
