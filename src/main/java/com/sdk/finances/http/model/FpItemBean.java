/*
 * A flat row model shared by product and position lists; PositionClassifyBean extends it with an
 * icon. Four setters let a caller overwrite title, text3, tag1 and tag2 after parsing, while every
 * other field stays read-only. The nested bgColor object has the same shape but holds per-field
 * colours instead of content.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;

/**
 * One product or position row: a title, three texts, three tags and the tags above the title;
 * code and url lead to its page, eventId is tracked on a click.
 */
public class FpItemBean extends BaseBean {
    private int id;
    private int type;
    private String code;
    private String url;
    private String eventId;
    private String title;
    private String text1;
    private String text2;
    private String text3;
    private String tag1;
    private String tag2;
    private String tag3;
    private long remainingTime;
    private ArrayList<FpTagBean> topTags;
    /**
     * Reuses FpItemBean only as a carrier of colour strings in the same field names.
     */
    private FpItemBean bgColor;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Together with setText3, setTag1 and setTag2, this is the only way to change a row after it
     * is parsed.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    /**
     * Milliseconds until a countdown product goes on sale.
     */
    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Colours of the row; its text1 is the colour of text1.
     */
    public FpItemBean getBgColor() {
        return bgColor;
    }

    public ArrayList<FpTagBean> getTopTags() {
        return topTags;
    }
}
