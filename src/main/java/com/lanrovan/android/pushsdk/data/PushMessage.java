/*
 * Immutable value object: the constructor sets all five fields without checks and the getters only
 * return them, so null strings pass through as given.
 */
package com.lanrovan.android.pushsdk.data;

/**
 * A received push message, as the host shows it (lanrovan://handleNotification): title, text, the
 * link it opens, the article id and the notification style.
 */
public class PushMessage {
    private final String title;
    private final String content;
    private final String url;
    private final String newsId;
    /**
     * A plain int code; this class places no limit on its range.
     */
    private final int notificationBasicStyle;

    /**
     * Arguments follow field order: title, content, url, newsId, then the style.
     */
    public PushMessage(String title, String content, String url, String newsId, int notificationBasicStyle) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.newsId = newsId;
        this.notificationBasicStyle = notificationBasicStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getNewsId() {
        return newsId;
    }

    public int getNotificationBasicStyle() {
        return notificationBasicStyle;
    }
}
