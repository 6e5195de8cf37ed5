/*
 * Holds one discovery article, with fields tagged by the JsonKey names reporter, reportTime,
 * contentUrl and img. It turns the stored report time string into a Date when that is asked for.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.JsonKey;

/**
 * Discovery article data bean
 *
 */
public class DiscoveryArticleBean extends BaseBean {
    private int id;
    private String title;
    @JsonKey(value = "reporter")
    private String author;
    @JsonKey(value = "reportTime")
    private String reportTime;
    @JsonKey(value = "contentUrl")
    private String url;
    @JsonKey(value = "img")
    private String picUrl;
    private long publishTime;

    /**
     * Static, so one formatter is shared by every instance; it is built on the first getReportTime
     * call.
     */
    private static transient DateFormat sDateFormat;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Parses reportTime with the pattern yyyy-MM-dd HH:mm:ss. On a ParseException it prints the
     * stack trace and returns null, so callers must check for null.
     */
    public Date getReportTime() {
        if (sDateFormat == null) {
            sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        Date date = null;
        try {
            date = sDateFormat.parse(reportTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

}
