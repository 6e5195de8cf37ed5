/*
 * Holds the fields of a forwarded original post in private fields. The strings start empty and
 * verify starts at 0, and toString is the only way to read them.
 */
package com.jalvotra.caimibbssdk.data;

/**
 * 原创微博转发数据
 */
public class BBSForwardData {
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
     * Every string starts as an empty string rather than null, so toString prints '' for fields
     * that were never set.
     */
    public BBSForwardData() {
        super();
        this.feedId = "";
        this.authorId = "";
        this.author = "";
        this.authorUrl = "";
        this.authorAvatar = "";
        this.verify = 0;
        this.content = "";
        this.threadUrl = "";
        this.thumbUrl = "";
        this.feedUrl = "";
        this.postTime = "";
        this.title = "";
    }

    @Override
    public String toString() {
        return "ViewFeedForward{" +
                "feedId='" + feedId + '\'' +
                ", authorid='" + authorId + '\'' +
                ", author='" + author + '\'' +
                ", authorUrl='" + authorUrl + '\'' +
                ", authorAvatar='" + authorAvatar + '\'' +
                ", verify=" + verify +
                ", content='" + content + '\'' +
                ", threadUrl='" + threadUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", feedUrl='" + feedUrl + '\'' +
                ", postTime='" + postTime + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
