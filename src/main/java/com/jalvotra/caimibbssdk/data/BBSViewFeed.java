/*
 * Models one microblog feed item from the server, including an optional nested forwarded post. The
 * JSON constructor reads each field with a default of -1 for counts and flags, which marks a value
 * the server did not send, distinct from a real 0. It builds a ViewFeedForward only when isForward
 * is 1. Only the like state and like count have setters; every other field is read-only after
 * construction.
 */
package com.jalvotra.caimibbssdk.data;

import org.json.JSONObject;

public class BBSViewFeed
{
    private int isLike; //是否点赞 1表示已赞，0表示未赞
    private String feedId; //微博id
    private String authorId; //微博作者id
    private String author;//微博作者
    private String authorUrl;// 微博作者url
    private String authorAvatar;// 微博作者头像地址
    private int verify;// 是否是认证用户
    private String content;// 微博内容
    private String thumbUrl;// 内容包含的图片地址
    private String threadUrl;// 微博地址
    private String feedUrl;// 微博分享url
    private String from;// 微博来自
    private String title;//来自原创微博的内容(多了一个"@xxx:")或原创的标题
    private String postTime;// 发布时间
    private int isForward;//本条微博是否是转发
    private int relay;//转发数
    private int replies;//评论数
    private int likes;//点赞数
    /**
     * Null unless the item was parsed with isForward equal to 1.
     */
    private ViewFeedForward forward;

    /**
     * These defaults match the JSON constructor's fallbacks: -1 for counters, isLike and verify, 0
     * for isForward, and empty strings.
     */
    public BBSViewFeed() {
        super();
        this.isLike = -1;
        this.feedId = "";
        this.authorId = "";
        this.author = "";
        this.authorUrl = "";
        this.authorAvatar = "";
        this.verify = -1;
        this.content = "";
        this.thumbUrl = "";
        this.threadUrl = "";
        this.feedUrl = "";
        this.from = "";
        this.title = "";
        this.postTime = "";
        this.isForward = 0;
        this.relay = -1;
        this.replies = -1;
        this.likes = -1;
    }

    public BBSViewFeed(final JSONObject json) {
        // A null argument throws NullPointerException here, unlike ViewFeedForward, which accepts
        // null.
        this.isLike = json.optInt("islike", -1);
        this.feedId = json.optString("feedId", "");
        this.authorId = json.optString("authorid", "");
        // optString without a fallback still gives an empty string for a missing key, the same as
        // the explicit "" above.
        this.author = json.optString("author");
        this.authorUrl = json.optString("authorUrl");
        this.authorAvatar = json.optString("authorAvatar");
        this.verify = json.optInt("verify", -1);
        this.content = json.optString("content");
        this.thumbUrl = json.optString("thumbUrl");
        this.threadUrl = json.optString("threadUrl");
        this.feedUrl = json.optString("feedUrl");
        this.from = json.optString("from");
        this.title = json.optString("title");
        this.postTime = json.optString("postTime");
        this.isForward = json.optInt("isForward", 0);
        this.relay = json.optInt("relay", -1);
        this.replies = json.optInt("replies", -1);
        this.likes = json.optInt("likes", -1);
        // Any value other than 1, including the default 0, leaves forward null. If "forwardData"
        // is missing, ViewFeedForward receives null and keeps its placeholder values.
        if(isForward == 1 ) {
            this.forward = new ViewFeedForward(json.optJSONObject("forwardData"));
        }
    }

    /**
     * Returns 1 or 0 as sent by the server, or -1 when "islike" was absent.
     */
    public int getLike() {
        return isLike;
    }

    public void setLike(int islike) {
        this.isLike = islike;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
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

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getFrom() {
        return from;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only &nbsp; is replaced; other entities pass through. The stored value stays raw, so
     * toString prints it unchanged.
     */
    public String getPostTime() {
        //处理后端返回时间的html实体字符
        return postTime.replaceAll("&nbsp;"," ");
    }

    /**
     * The raw flag as received. A value of 1 means forward was parsed.
     */
    public int getIsForward() {
        return isForward;
    }

    public int getRelay() {
        return relay;
    }

    public int getReplies() {
        return replies;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public ViewFeedForward getForward() {
        return forward;
    }

    @Override
    public String toString() {
        return "BBSViewFeed{" +
                "feedId='" + feedId + '\'' +
                ", authorid='" + authorId + '\'' +
                ", author='" + author + '\'' +
                ", authorUrl='" + authorUrl + '\'' +
                ", authorAvatar='" + authorAvatar + '\'' +
                ", verify='" + verify + '\'' +
                ", content='" + content + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", threadUrl='" + threadUrl + '\'' +
                ", feedUrl='" + feedUrl + '\'' +
                ", from='" + from + '\'' +
                ", title='" + title + '\'' +
                ", postTime='" + postTime + '\'' +
                ", isForward=" + isForward +
                ", relay=" + relay +
                ", replies=" + replies +
                ", likes=" + likes +
                ", mViewFeedForward=" + forward +
                '}';
    }
}
