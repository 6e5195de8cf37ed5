/*
 * Shows text whose @ links can be tapped: once HTML text is set, linkifyAts strips a wrapping div
 * and an img tag, parses the rest and turns each HTML link into an AtLinkSpan. A link tap reports
 * its url through onLinkClick and raises ignoreClick, so the view's onClick does not also report
 * onAtClick; any other tap reports onAtClick.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来显示可点击包含了@链接的文本
 */
public class AtTextView extends TextView implements View.OnClickListener {

    private AtTextListener atListener;
    /**
     * Raised by a link tap and cleared by every view click.
     */
    private boolean ignoreClick = false;

    public static AtTextListener getAtListener(AtTextView view) {
        return view.atListener;
    }

    public static boolean setIgnoreClick(AtTextView view, boolean ignoreClick) {
        view.ignoreClick = ignoreClick;
        return ignoreClick;
    }

    public AtTextView(Context context) {
        super(context);
        initView();
    }

    public AtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AtTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Needed for taps on ClickableSpans to reach AtLinkSpan; the transparent highlight hides
        // the pressed-link color.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(this);
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    //把所有@替换成一个超链接
    public void linkifyAts() {
        String text=getText().toString();

        // 去掉<div>,</div>
        Matcher m1 = Pattern.compile("<div>(.*?)</div>").matcher(text);

        // Only the first div's inner text is kept, and without DOTALL the match cannot cross a
        // line break.
        if (m1.find()) {
            text=m1.group(1);
        }

        // 去掉<img.../>
        Matcher m2 = Pattern.compile("<img.*?/>").matcher(text);
        if(m2.find()){
            // Removes every copy of the first img tag's exact text.
            text=text.replace(m2.group(),"");
        }

        //变成Spannable以去掉html标签
        Spannable s=(Spannable)Html.fromHtml(text.replace("<div>","").replace("</div>",""));
        URLSpan[] spans=s.getSpans(0, s.length(), URLSpan.class);
        SpannableStringBuilder ss=new SpannableStringBuilder(s);
        // All spans, bold and the like included, are cleared so only the new link spans remain;
        // their positions are read from s, which holds the same text.
        ss.clearSpans();
        for(URLSpan span:spans){
            ss.setSpan(new AtLinkSpan(span.getURL()), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ss);
    }

    public void setAtListener(AtTextListener atListener) {
        this.atListener = atListener;
    }

    @Override
    public void onClick(View v) {
        if (!ignoreClick) {
            atListener.onAtClick();
        }
        // Reset every time, so a link tap suppresses at most one click.
        ignoreClick = false;
    }

    /**
     * onAtClick for a tap on the text, onLinkClick for a tapped @ link.
     */
    public interface AtTextListener {
        void onAtClick();

        void onLinkClick(String url);
    }

    /**
     * An @ link: the view's own click that follows the tap is skipped.
     */
    private class AtLinkSpan extends ClickableSpan {
        private final String url;

        AtLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            ignoreClick = true;
            if (atListener != null) {
                atListener.onLinkClick(url);
            }
        }
    }
}
