/*
 * Holds one function entrance: an id, a name, an icon URL, a target URL, an event id and a publish
 * time.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import unnamed.JsonKey;

/**
 * Discovery function entrance bean
 *
 */
public class FunctionEntranceBean extends BaseBean {
    private int id;
    private String name;
    /**
     * Tagged with the JsonKey iconSrc, while its getter is named getPicUrl.
     */
    @JsonKey(value = "iconSrc")
    private String picUrl;
    private String url;
    private int eventId;
    private long publishTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getEventId() {
        return eventId;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
