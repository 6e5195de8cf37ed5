/*
 * Parses a feed page: the "list" array becomes BBSViewFeed items and "firstPageRequestTime" is
 * kept as a string. Both parse and fromJson return a new WeiboList. A missing array gives an empty
 * list, and a missing time gives an empty string.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboList implements JsonConvertable {
    private ArrayList<BBSViewFeed> feeds;//微博列表
    /**
     * Kept exactly as the server sent it, as a string.
     */
    private String firstPageRequestTime;//第一页请求的时间戳

    @Override
    public JsonConvertable fromJson(JSONObject json) {
        return this.parse(json);
    }

    public String getFirstPageRequestTime() {
        return firstPageRequestTime;
    }

    public ArrayList<BBSViewFeed> getFeeds() {
        return feeds;
    }

    public WeiboList() {
    }

    public WeiboList(ArrayList<BBSViewFeed> feeds,String firstPageRequestTime) {
        this.feeds = feeds;
        this.firstPageRequestTime = firstPageRequestTime;
    }

    public WeiboList parse(JSONObject json) {
        ArrayList<BBSViewFeed> feeds = new ArrayList<BBSViewFeed>();
        JSONArray forumJsonArray = json.optJSONArray("list");
        // Entries that are not objects, or that make BBSViewFeed throw, are logged and skipped, so
        // the list may be shorter than the array.
        for (int i = 0; forumJsonArray != null && i < forumJsonArray.length(); i++) {
            try {
                JSONObject forumJsonObject = forumJsonArray.getJSONObject(i);
                feeds.add(new BBSViewFeed(forumJsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new WeiboList(feeds,json.optString("firstPageRequestTime", ""));
    }

    @Override
    public String toString() {
        return "WeiboList{" +
                "list=" + feeds +
                ", firstPageRequestTime='" + firstPageRequestTime + '\'' +
                '}';
    }
}
