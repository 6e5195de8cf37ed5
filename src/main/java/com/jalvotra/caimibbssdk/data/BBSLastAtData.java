/*
 * Reads one user entry from a JSONObject into read-only fields: title holds userName, tag holds
 * code and summary holds avatar.
 */
package com.jalvotra.caimibbssdk.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One user of the "atlist" reply (api/weibo/getAttentionList): category 2 belongs to the first
 * tab, list type 2 to the followed section, others to the latest section.
 */
public class BBSLastAtData implements Serializable {
    private String title;
    private String tag;
    private String summary;
    private int category;
    private int listType;

    public BBSLastAtData(JSONObject json) {
        // optString gives "" and optInt gives 0 for missing keys, so an empty object yields empty
        // strings and category 0.
        this.title = json.optString("userName");
        this.tag = json.optString("code");
        this.summary = json.optString("avatar");
        this.category = json.optInt("category");
        this.listType = json.optInt("listType");
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getSummary() {
        return summary;
    }

    public int getCategory() {
        return category;
    }

    public int getListType() {
        return listType;
    }
}
