/*
 * Adds a content and a subtitle to AbsInfo's name. Both are stored exactly as set and stay null
 * until then, since this class does no formatting itself.
 */
package com.lanrovan.android.console.vo;

/**
 * A leaf of the console tree: a text (shown as pretty-printed JSON when it is JSON) and an extra
 * line under the title.
 */
public class TextInfo extends AbsInfo {

    private String content;

    private String subtitle;

    public TextInfo(String name) {
        super(name);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
