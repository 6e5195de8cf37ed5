/*
 * Serializable message payload read from a JSON object with iconUrl, text and message fields; its
 * content type depends on which of the first two is present.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageContent implements Serializable {
    public enum ContentType {
        IMAGE, TEXT, NULL
    }

    String iconUrl;
    String text;
    String message;

    public MessageContent() {

    }

    public MessageContent(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString gives an empty string for missing keys, while a null JSON object leaves
            // all three fields null.
            iconUrl = jsonObject.optString("iconUrl");
            text = jsonObject.optString("text");
            message = jsonObject.optString("message");
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }

    public ContentType getContentType() {
        // iconUrl takes priority, so with both iconUrl and text set the type is IMAGE; message
        // never affects the type.
        if (!TextUtils.isEmpty(iconUrl)) {
            return ContentType.IMAGE;
        } else if (!TextUtils.isEmpty(text)) {
            return ContentType.TEXT;
        }
        return ContentType.NULL;
    }
}
