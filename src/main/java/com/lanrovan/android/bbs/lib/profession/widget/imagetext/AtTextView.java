/*
 * Text view that reports taps on links in HTML-formatted text through a listener instead of
 * opening them as URLs. setAtClickListener parses the current text as HTML and keeps only its
 * plain characters. It then lays an AtClickableSpan over each former link range, so the text must
 * be set before calling it.
 */
package com.lanrovan.android.bbs.lib.profession.widget.imagetext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lanrovan.android.bbs.R;

public class AtTextView extends AppCompatTextView {

    public AtTextView(Context context) {
        super(context);
    }

    public AtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnAtClickListener {
        void onAtClick(String target);
    }

    /**
     * Passes its stored link target to the listener and draws the link in the
     * bbs_clickable_text_color resource, without an underline.
     */
    class AtClickableSpan extends ClickableSpan {

        private OnAtClickListener listener;
        private String url;

        AtClickableSpan(OnAtClickListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            listener.onAtClick(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.bbs_clickable_text_color));
            ds.setUnderlineText(false);
        }
    }

    public void setAtClickListener(OnAtClickListener listener) {
        // LinkMovementMethod routes taps to the ClickableSpan under the finger; without it the
        // spans would draw but never fire.
        setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spanned = Html.fromHtml(getText().toString());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned.toString());
        URLSpan[] urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urls) {
            AtClickableSpan atClickableSpan = new AtClickableSpan(listener, span.getURL());
            // Offsets come from the parsed HTML, whose toString holds the same characters, so each
            // span covers exactly the former link text.
            spannableStringBuilder.setSpan(atClickableSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableStringBuilder);
    }

}
