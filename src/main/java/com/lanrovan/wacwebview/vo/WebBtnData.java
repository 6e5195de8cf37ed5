/*
 * Reads a button description from a JSON object with iconUrl, text and message keys, and
 * classifies the button by which of those keys is filled in.
 */
package com.lanrovan.wacwebview.vo;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * {"iconUrl":"","text":"","message":""}
 */
public class WebBtnData implements Serializable {


    public static enum Type {
        /**
         * 按钮类型为图标
         */
        IMAGE,
        /**
         * 按钮类型为文字
         */
        TEXT,
        NULL
    }


    public WebBtnData(){}
    public WebBtnData(JSONObject data){
        // A null object leaves all three fields null, while optString gives an empty string for
        // any missing key.
        if (data!=null){
            iconUrl = data.optString("iconUrl");
            text = data.optString("text");
            message = data.optString("message");
        }
    }



    String iconUrl;

    String text;

    String message;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The icon URL is checked first, so both set gives IMAGE, only text gives TEXT, and neither
     * (null or empty) gives NULL.
     */
    public Type getType(){
        if (!TextUtils.isEmpty(iconUrl)){
            return Type.IMAGE;
        }else if (!TextUtils.isEmpty(text)){
            return Type.TEXT;
        }else {
            return Type.NULL;
        }
    }
}
