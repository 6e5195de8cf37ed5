package com.lanrovan.android.gatlin.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.URLSpan;

/**
 * A text block of the editor.
 */
public class GatlinEditText extends AppCompatEditText {

    public GatlinEditText(Context context) {
        super(context);
        setBackground(null);
    }

    /**
     * The block's text as forum markup: each link span becomes [url=...]...[/url].
     */
    public String toMarkup() {
        Editable text = getText();
        StringBuilder markup = new StringBuilder();
        int position = 0;
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        java.util.Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (URLSpan link : links) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            markup.append(text, position, start)
                    .append("[url=").append(link.getURL()).append("]")
                    .append(text, start, end).append("[/url]");
            position = end;
        }
        markup.append(text, position, text.length());
        return markup.toString();
    }

    void insertLink(String display, String url) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, display);
        text.setSpan(new URLSpan(url), start, start + display.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + display.length());
    }
}
