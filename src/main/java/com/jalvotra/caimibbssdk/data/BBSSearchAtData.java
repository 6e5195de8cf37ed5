/*
 * Read-only holder for one user returned by an @-mention search, built from a JSON object.
 */
package com.jalvotra.caimibbssdk.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BBSSearchAtData implements Serializable {
    private String userName;
    private String avatar;
    private String code;
    private String userType;


    public BBSSearchAtData(JSONObject searchDataList) {
        this.userName = "";
        this.avatar = "";
        this.code = "";
        this.userType = "";

        // These calls overwrite the defaults above, and a missing key gives an empty string. A
        // null argument throws NullPointerException here.
        this.userName = searchDataList.optString("userName");
        this.avatar = searchDataList.optString("avatar");
        this.code = searchDataList.optString("code");
        this.userType = searchDataList.optString("userType");
    }


    public String getUserName(){
        return userName;
    }
    public String getAvatar(){
        return avatar;
    }
    public String getCode(){
        return code;
    }

}
