/*
 * Parses the current user's profile summary from a JSON object and exposes it through read-only
 * getters. Missing keys become empty strings or 0. A null argument leaves every field at its Java
 * default (null, 0 or false).
 */
package com.jalvotra.caimibbssdk.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BBSMoreData implements Serializable
{
    private String uid; //标识id
    private String username; // 用户名
    private String url;
    private String avatar; // 头像地址
    private String duibaUrl;
    private int newPm; // 个人消息数
    private int copper; // 铜板数
    private boolean isSigned; // 是否签到
    
    public BBSMoreData(final JSONObject json)
    {
        if(json != null)
        {
            this.uid = json.optString("uid","");
            this.username = json.optString("username", "");
            // The text "null", in any letter case, is cleared to an empty user name.
            if("null".equalsIgnoreCase(username)) username = "";
            this.url = json.optString("url", "");
            this.avatar = json.optString("avatar", "");
            this.duibaUrl = json.optString("duibaurl", "");
            this.newPm = json.optInt("newpm", 0);
            this.copper = json.optInt("copper", 0);
            // This key is the camel-case "isSigned", unlike the lowercase keys above. Only the
            // value 1 means the user has signed in.
            this.isSigned = json.optInt("isSigned", 0) == 1;
        }
    }
    
    @Override
    public String toString()
    {
        return "UserInfo{" + "uid='" + uid + '\'' + ", username='" + username + '\'' + ", url='" + url + '\'' + ", avatar='" + avatar
                + '\'' + ", newpm=" + newPm + ", copper=" + copper + ", isSigned=" + isSigned + '}';
    }
    
    public boolean isSigned() {
        return isSigned;
    }

    /**
     * Returns the value read from "copper".
     */
    public int getMoney() {
        return copper;
    }

    public String getIconUrl() {
        return avatar;
    }

    public String getUserName() {
        return username;
    }

    public String getUserPageUrl() {
        return url;
    }

    /**
     * Returns the value read from "duibaurl".
     */
    public String getCreditUrl() {
        return duibaUrl;
    }
}
