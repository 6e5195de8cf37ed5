/*
 * Turns a JSON object sent from JS into a NavBarOption and passes it to the host's nav bar. handle
 * reads each field through lenient helpers. getOptionalString turns missing or empty strings into
 * null. getColor and parseColor turn color strings, including 3-digit #RGB shorthand, into ints,
 * with a fallback value when a string is absent or does not parse. parseHighlight and
 * parseActionButton build their sub-objects only when the key holds a JSON object. Once the nav
 * bar has been updated, JS receives success with an empty string.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置NavBar项,参数如下
 * <pre>
 *   {
 *      "visible":true,
 *      "theme":"white", //"white","red","blue",预设主题
 *      "title":"myTitle",
 *      "subTitle":"mySubtitle",
 *      "titleFontSize":12,
 *      "subTitleFontSize":12,
 *      "backgroundColor":"#FFFFFF",
 *      "foregroundColor":"#FFFFFF",
 *      "titleColor":"#FFFFFF",
 *      "highlight":{
 *          "backgroundColor":"#FFFFFF",
 *          "foregroundColor":"#FFFFFF"
 *      },
 *      "backButton":{
 *          "iconUrl":"...",
 *          "visible":true//是否显示，默认true
 *      },
 *      "closeButton":{
 *          "iconUrl":"...",
 *          "visible":true
 *      },
 *      "divider":true,//默认true
 *      "dividerColor":"#00FF00",
 *      "customButtonList":[
 *          {
 *              "iconUrl":"...",
 *              "message":"my_test_message",
 *              "text":"hello world"
 *          }
 *      ]
 *   }
 * </pre>
 */
public class NavBarJsCallHandler implements JsCallHandler {

    @Override
    public void handle(WacWebViewContext ctx, JSONObject object, JsResponseCallback jsResponseCallback) {
        NavBarOption option = new NavBarOption();
        try {
            // getBoolean throws when the key is absent or is not a boolean or "true"/"false"
            // string. In that case visible is set to null, so "not given" stays distinct from
            // false.
            option.visible = object.getBoolean("visible");
        } catch (JSONException e) {
            option.visible = null;
        }
        String theme = object.optString("theme");
        // An unknown theme name leaves style null; that also affects the customStyle check further
        // down.
        if(!TextUtils.isEmpty(theme)) {
            if("red".equals(theme)) {
                option.style = NavBarOption.Style.RED;
            } else if("white".equals(theme)) {
                option.style = NavBarOption.Style.WHITE;
            } else if("blue".equals(theme)) {
                option.style = NavBarOption.Style.BLUE;
            }
        }
        option.title = getOptionalString(object,"title");
        option.subTitle = getOptionalString(object,"subTitle");
        // -1 marks a font size that is absent or not numeric.
        option.titleFontSize = object.optInt("titleFontSize",-1);
        option.subTitleFontSize = object.optInt("subTitleFontSize",-1);
        // Integer.MIN_VALUE is the "not set" value for colors; customStyle further down compares
        // backgroundColor against it.
        option.backgroundColor = getColor(object,"backgroundColor",Integer.MIN_VALUE);
        option.foregroundColor = getColor(object,"foregroundColor",Integer.MIN_VALUE);
        option.titleColor = getColor(object,"titleColor",Integer.MIN_VALUE);
        option.highlight = parseHighlight(object,"highlight");
        option.backButton = parseActionButton(object,"backButton");
        option.closeButton = parseActionButton(object,"closeButton");
        // divider defaults to true when the key is absent.
        option.divider = object.optBoolean("divider",true);
        option.dividerColor = getColor(object,"dividerColor",Integer.MIN_VALUE);
        JSONArray jsonArray = object.optJSONArray("customButtonList");
        if(jsonArray!=null) {
            int len = jsonArray.length();
            // The array keeps the full JSON length. Entries that are not JSON objects stay as null
            // slots instead of being skipped, so indices line up with the JS list.
            NavBarOption.MenuBtn[] buttons = new NavBarOption.MenuBtn[len];
            option.customButtons = buttons;
            for(int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if(jsonObject!=null) {
                    NavBarOption.MenuBtn menuBtn = new NavBarOption.MenuBtn();
                    menuBtn.imageUrl = getOptionalString(jsonObject,"iconUrl");
                    menuBtn.text = getOptionalString(jsonObject,"text");
                    menuBtn.action = getOptionalString(jsonObject,"message");
                    buttons[i] = menuBtn;
                }
            }
        }
        // 设置了主题或背景色时使用自定义样式
        option.customStyle = option.style != null || option.backgroundColor!=Integer.MIN_VALUE;

        // Success is sent only after update returns; an exception thrown from update skips the
        // callback.
        ctx.getHost().getNavBar().update(ctx,option);
        jsResponseCallback.success("");
    }

    /**
     * optString returns an empty string for a missing key, so missing and empty values both come
     * back as null.
     */
    private String getOptionalString(JSONObject object,String key) {
        String value = object.optString(key);
        if(TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

    /**
     * A missing or empty key returns defaultValue. A malformed color string makes Color.parseColor
     * throw IllegalArgumentException, which parseColor catches, and also returns defaultValue.
     */
    private int getColor(JSONObject object,String key,int defaultValue) {
        String color = object.optString(key);
        if(!TextUtils.isEmpty(color)) {
            defaultValue = parseColor(color,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns null when the key is missing or is not an object. For a present object, each color
     * that fails to parse falls back to 0, and an absent sub-key leaves that field at its
     * NavBarOption default.
     */
    private NavBarOption.Highlight parseHighlight(JSONObject object,String key) {
        JSONObject jsonObject = object.optJSONObject(key);
        NavBarOption.Highlight highlight = null;
        if(jsonObject!=null) {
            highlight = new NavBarOption.Highlight();
            String foregroundColor = jsonObject.optString("foregroundColor");
            if(!TextUtils.isEmpty(foregroundColor)) {
                highlight.textColor = parseColor(foregroundColor,0);
            }
            String backgroundColor = jsonObject.optString("backgroundColor");
            if(!TextUtils.isEmpty(backgroundColor)) {
                highlight.backgroundColor = parseColor(backgroundColor,0);
            }
        }
        return highlight;
    }

    /**
     * Returns null when the key is missing, so "not specified" can be told apart from a configured
     * button. A present object defaults visible to true and leaves imageUrl unset when iconUrl is
     * empty.
     */
    private NavBarOption.ActionBtn parseActionButton(JSONObject object,String key) {
        JSONObject jsonObject = object.optJSONObject(key);
        NavBarOption.ActionBtn actionBtn = null;
        if(jsonObject!=null) {
            actionBtn = new NavBarOption.ActionBtn();
            String iconUrl = jsonObject.optString("iconUrl");
            if(!TextUtils.isEmpty(iconUrl)){
                actionBtn.imageUrl = iconUrl;
            }
            actionBtn.visible = jsonObject.optBoolean("visible",true);
        }
        return actionBtn;
    }

    private int parseColor(CharSequence charSeq, int defaultValue) {
        int value = defaultValue;
        if (charSeq != null) {
            String color = charSeq.toString();
            // Expands #RGB shorthand by doubling each digit, for example "#f0a" becomes "#ff00aa".
            // Color.parseColor accepts only #RRGGBB, #AARRGGBB or color names, so the shorthand
            // would otherwise fail.
            if(color.startsWith("#") && color.length() == 4) {
                color = color.substring(1);
                StringBuffer sb = new StringBuffer("#");
                sb.append(color.charAt(0)).append(color.charAt(0)).append(color.charAt(1)).append(color.charAt(1)).append(color.charAt(2)).append(color.charAt(2));
                color = sb.toString();
            }
            try {
                // Unsupported input such as "#12", a 4-digit "#ARGB" or an unknown name throws
                // here, and the default is kept.
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // keep defaultValue
            }
        }
        return value;
    }
}
