/*
 * Converts a page's title-bar JSON into one ActionRequest, passes it to the host title bar's
 * update, then answers the page with "". Each field falls back to a default that means not set:
 * null for empty strings and missing objects, -1 for font sizes, and Integer.MIN_VALUE for colors
 * that are missing or unparseable. The visible and divider flags default to true.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航栏配置Handler
 */
public class TitleBarJsHandler implements JsHandler {

    /**
     * 处理配置指令
     */
    @Override
    public void handle(BridgeContext bridgeContext, JSONObject jsonObject, JsCallback jsCallback) {
        ActionRequest request = new ActionRequest();

        // 读取visible参数，控制导航栏隐藏或显示
        request.visible = jsonObject.optBoolean("visible", true);

        // 读取theme参数
        String theme = jsonObject.optString("theme");
        if (!TextUtils.isEmpty(theme)) {
            // Only red, white and blue are recognized, and case matters; any other value leaves
            // theme null, as if none were sent.
            if ("red".equals(theme)) {
                request.theme = ActionRequest.TitleBarTheme.RED;
            } else if ("white".equals(theme)) {
                request.theme = ActionRequest.TitleBarTheme.WHITE;
            } else if ("blue".equals(theme)) {
                request.theme = ActionRequest.TitleBarTheme.BLUE;
            }
        }

        // 读取主标题文字
        request.title = readString(jsonObject, "title");

        // 读取副标题文字
        request.subTitle = readString(jsonObject, "subTitle");

        // 读取主标题文字字号
        request.titleFontSize = jsonObject.optInt("titleFontSize", -1);

        // 读取副标题文字字号
        request.subTitleFontSize = jsonObject.optInt("subTitleFontSize", -1);

        // 导航栏背景色
        request.backgroundColor = readColor(jsonObject, "backgroundColor", Integer.MIN_VALUE);

        // 导航栏前景色
        request.foregroundColor = readColor(jsonObject, "foregroundColor", Integer.MIN_VALUE);

        // 标题栏文字色
        request.titleColor = readColor(jsonObject, "titleColor", Integer.MIN_VALUE);

        // 文字高亮的配置
        request.highlight = readHighlight(jsonObject, "highlight");

        // 返回按钮的配置
        request.backButton = readButton(jsonObject, "backButton");

        // 关闭按钮的配置
        request.closeButton = readButton(jsonObject, "closeButton");

        // 读取divider参数，控制divider显示及隐藏
        request.divider = jsonObject.optBoolean("divider", true);

        // divider的颜色
        request.dividerColor = readColor(jsonObject, "dividerColor", Integer.MIN_VALUE);

        // The array has one slot per list entry, so an entry that is not a JSON object leaves a
        // null slot: [{"text":"A"}, 5] gives length 2 with slot 1 null. A missing list leaves
        // customButtons unset.
        JSONArray customButtonList = jsonObject.optJSONArray("customButtonList");
        if (customButtonList != null) {
            int buttonCount = customButtonList.length();
            request.customButtons = new ActionRequest.CustomButtonParams[buttonCount];
            for (int i = 0; i < buttonCount; ++i) {
                JSONObject buttonData = customButtonList.optJSONObject(i);
                if (buttonData == null) {
                    continue;
                }

                ActionRequest.CustomButtonParams button = new ActionRequest.CustomButtonParams();
                button.iconUrl = readString(buttonData, "iconUrl");
                button.text = readString(buttonData, "text");
                button.message = readString(buttonData, "message");
                request.customButtons[i] = button;
            }
        }
        // hasTheme is true when a known theme name came in or the background color parsed; a theme
        // of "green" with no backgroundColor gives false.
        request.hasTheme = request.theme != null || request.backgroundColor != Integer.MIN_VALUE;

        bridgeContext.getHost().getTitleBar().update(bridgeContext, request);
        jsCallback.respond("");
    }

    /**
     * optString returns "" for a missing key, so missing and empty fields both come back as null.
     */
    private String readString(JSONObject jsonObject, String field) {
        String value = jsonObject.optString(field);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    private int readColor(JSONObject jsonObject, String field, int defaultColor) {
        String color = jsonObject.optString(field);
        if (!TextUtils.isEmpty(color)) {
            return parseColor(color, defaultColor);
        }
        return defaultColor;
    }

    /**
     * In a highlight object, missing or empty colors leave those params at their defaults, while a
     * present but unparseable color becomes 0.
     */
    private ActionRequest.HighlightParams readHighlight(JSONObject jsonObject, String field) {
        JSONObject highlight = jsonObject.optJSONObject(field);
        if (highlight != null) {
            ActionRequest.HighlightParams params = new ActionRequest.HighlightParams();
            String foregroundColor = highlight.optString("foregroundColor");
            if (!TextUtils.isEmpty(foregroundColor)) {
                params.foregroundColor = parseColor(foregroundColor, 0);
            }

            String backgroundColor = highlight.optString("backgroundColor");
            if (!TextUtils.isEmpty(backgroundColor)) {
                params.backgroundColor = parseColor(backgroundColor, 0);
            }
            return params;
        }
        return null;
    }

    /**
     * A button object without iconUrl keeps iconUrl unset, and visible defaults to true when it is
     * omitted.
     */
    private ActionRequest.ButtonParams readButton(JSONObject jsonObject, String field) {
        JSONObject button = jsonObject.optJSONObject(field);
        if (button != null) {
            ActionRequest.ButtonParams params = new ActionRequest.ButtonParams();
            String iconUrl = button.optString("iconUrl");
            if (!TextUtils.isEmpty(iconUrl)) {
                params.iconUrl = iconUrl;
            }
            params.visible = button.optBoolean("visible", true);
            return params;
        }
        return null;
    }

    /**
     * 解析颜色字符串，可解析#RRGGBB和#ABC形式
     */
    private int parseColor(CharSequence str, int defaultColor) {
        // defaultColor comes back for null input and for a string Color.parseColor cannot read.
        int color = defaultColor;
        if (str != null) {
            String colorStr = str.toString();
            // The short form applies only when exactly three characters follow the hash, so "#f0a"
            // becomes "#ff00aa". Other strings, including #RRGGBB and #AARRGGBB, go to
            // Color.parseColor unchanged.
            if (colorStr.startsWith("#") && colorStr.length() == 4) {
                // (#ABC) to (#AABBCC)
                String noHashColor = colorStr.substring(1);
                StringBuffer sb = new StringBuffer("#");
                sb.append(noHashColor.charAt(0))
                    .append(noHashColor.charAt(0))
                    .append(noHashColor.charAt(1))
                    .append(noHashColor.charAt(1))
                    .append(noHashColor.charAt(2))
                    .append(noHashColor.charAt(2));
                colorStr = sb.toString();
            }
            try {
                // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                // such as "#12" or the "#xxyyzz" expanded from "#xyz".
                color = Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                // keep defaultColor
            }
        }
        return color;
    }
}
