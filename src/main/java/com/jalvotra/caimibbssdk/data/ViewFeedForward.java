/*
 * Holds the forwarded original post nested inside a BBSViewFeed. Unlike the feed itself, it uses a
 * single space as the placeholder for every string, both in the no-arg constructor and as the
 * optString fallback in the JSON constructor. It accepts a null JSON object and keeps those
 * placeholders. Only a few display fields have getters.
 */
package com.jalvotra.caimibbssdk.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ViewFeedForward implements Serializable
{
    private String feedId; //被转发的feedId
    private String authorId; //被转发的作者id
    private String author;//被转发的作者
    private String authorUrl;// 作者url
    private String authorAvatar;// 作者头像地址
    private int verify;// 作者是否是认证用户
    private String content;// 被转发的文字内容
    private String threadUrl;// 原帖地址
    private String thumbUrl;// 内容包含的图片地址
    private String feedUrl;// 被转发的feed_url
    private String postTime;// 被转发的时间戳
    private String title;//来自原创微博的内容(多了一个"@xxx:")或原创的标题
    
    /**
     * Every string starts as " " and verify starts at 0. These values remain whenever the JSON
     * constructor receives null.
     */
    public ViewFeedForward()
    {
        super();
        this.feedId = " ";
        this.authorId = " ";
        this.author = " ";
        this.authorUrl = " ";
        this.authorAvatar = " ";
        this.verify = 0;
        this.content = " ";
        this.threadUrl = " ";
        this.thumbUrl = " ";
        this.feedUrl = " ";
        this.postTime = " ";
        this.title = " ";
    }
    
    public ViewFeedForward(final JSONObject json)
    {
        // Runs the placeholder setup first, so a null json still leaves a fully initialized
        // object.
        this();
        if(json != null)
        {
            // A key that is present but empty gives an empty string, not the single-space
            // placeholder.
            this.authorId = json.optString("authorid", " ");
            this.author = json.optString("author", " ");
            this.authorUrl = json.optString("authorUrl", " ");
            this.authorAvatar = json.optString("authorAvatar", " ");
            // Gives 0 when verify is absent, the same value as the no-arg default.
            this.verify = json.optInt("verify", 0);
            this.content = json.optString("content", " ");
            this.thumbUrl = json.optString("thumbUrl", " ");
            this.threadUrl = json.optString("threadUrl", " ");
            this.feedUrl = json.optString("feedUrl", " ");
            this.title = json.optString("title", " ");
            this.postTime = json.optString("postTime", " ");
        }
    }

    @Override
    public String toString()
    {
        return "ViewFeedForward{" + "feedId='" + feedId + '\'' + ", authorid='" + authorId + '\'' + ", author='" + author + '\''
                + ", authorUrl='" + authorUrl + '\'' + ", authorAvatar='" + authorAvatar + '\'' + ", verify=" + verify
                + ", content='" + content + '\'' + ", threadUrl='" + threadUrl + '\'' + ", thumbUrl='" + thumbUrl + '\'' + ", feedUrl='"
                + feedUrl + '\'' + ", postTime='" + postTime + '\'' + ", title='" + title + '\'' + '}';
    }

    public String getAuthor() {
        return author;
    }

    public int getVerify() {
        return verify;
    }

    public String getContent() {
        return content;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }
}
