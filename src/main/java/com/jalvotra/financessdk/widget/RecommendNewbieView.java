/*
 * Newcomer recommendation item that adds a buy button and up to two top tags to the base item, and
 * restyles its second text line. findViews looks up the extra views after the base ones and wires
 * the button to a replaceable listener; updateViews binds the base item first, then the tags.
 * Number runs in the second text are made bold, black and slightly larger in three passes of
 * applySpan. The second tag's bracketed parts are coloured red, made bold and have their brackets
 * turned into spaces.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTagBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvotra.financessdk.utils.SDKLog;

public class RecommendNewbieView extends FpBaseView {

    /**
     * Matches one angle-bracket segment whose inside has no '<', '>' or '^'.
     */
    Pattern tagPattern = Pattern.compile("<[^<^>]+>");

    Pattern numberPattern = Pattern.compile("\\d+");

    private TextView topTagView;

    private TextView topTagView2;

    private TextView topTagDividerView;

    private OnClickListener buyClickListener;

    public RecommendNewbieView(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public RecommendNewbieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendNewbieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View buyButton;

    @Override
    protected void findViews() {
        // The base views are found first so these lookups add to them.
        super.findViews();
        buyButton = findViewById(R.id.btBuy);
        topTagView = (TextView) findViewById(R.id.tvTopTag);
        topTagView2 = (TextView) findViewById(R.id.tvTopTag2);
        topTagDividerView = (TextView) findViewById(R.id.tvTopTagDivider);
        if (buyButton != null) {
            buyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set or replaced later still
                    // takes effect, and clicks do nothing until one is set.
                    if (buyClickListener != null) {
                        buyClickListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    protected void updateViews(FpItemBean item) {
        super.updateViews(item);
        // Runs after the base binding so the tag views are filled once the shared item data is
        // shown.
        setupNewbieTopTag(item);
    }

    @Override
    protected CharSequence resolveText2(FpItemBean item) {
        return highlightNumbers(super.resolveText2(item));
    }

    private CharSequence applyBoldSpan(Pattern pattern, CharSequence source) {
        return applySpan(pattern, new StyleSpan(Typeface.BOLD), source);
    }

    private CharSequence applyEnlargeSpan(Pattern pattern, CharSequence source) {
        return applySpan(pattern, new RelativeSizeSpan(1.08F), source);
    }

    private CharSequence applyColorSpan(Pattern pattern, int color, CharSequence source) {
        return applySpan(pattern, new ForegroundColorSpan(color), source);
    }

    /**
     * 按表达式给匹配的文字设置span
     * @param pattern 表达式
     * @param spanObject span
     * @param source 源字符串
     * @return 转换后的字符串
     */
    protected CharSequence applySpan(Pattern pattern, ParcelableSpan spanObject, CharSequence source) {
        Matcher matcher = pattern.matcher(source);
        try {
            // Every match in the source gets a span; with no match the copy is returned unstyled.
            SpannableStringBuilder spannable = new SpannableStringBuilder(source);
            while (matcher.find()) {
                int startPosition = matcher.start(0);
                int endPosition = matcher.end(0);
                // A span object attached a second time in one Spannable is moved rather than
                // copied, so CharacterStyle spans are wrapped to give each match its own instance.
                Object span = spanObject instanceof CharacterStyle
                        ? CharacterStyle.wrap((CharacterStyle) spanObject) : spanObject;
                spannable.setSpan(span
                        , startPosition, endPosition
                        , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error is logged with the source and the input is returned unchanged.
            SDKLog.error("fpBaseView", "getCustomSpannable exception source: " + source);
        }
        return source;
    }

    private CharSequence highlightNumbers(CharSequence source) {
        // Each pass builds a new copy that keeps the earlier spans: for "12% and 50", both "12"
        // and "50" end up bold, fin_sdk_black1 coloured and 1.08 times larger.
        if (!TextUtils.isEmpty(source)) {
            // 加粗
            source = applyBoldSpan(numberPattern, source);
            // 变成黑色
            source = applyColorSpan(numberPattern, getResources().getColor(R.color.fin_sdk_black1), source);
            source = applyEnlargeSpan(numberPattern, source);
        }
        return source;
    }

    private CharSequence highlightRedTags(CharSequence source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                int redColor = getResources().getColor(R.color.fin_sdk_red_text);
                // Matching runs on the unchanged source, so the replacements below cannot shift
                // what is found.
                Matcher matcher = tagPattern.matcher(source);
                SpannableStringBuilder spannable = new SpannableStringBuilder(source);
                while (matcher.find()) {
                    int startPosition = matcher.start(0);
                    int endPosition = matcher.end(0);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorSpan =
                            new ForegroundColorSpan(redColor);
                    spannable.setSpan(styleSpan, startPosition, endPosition,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(foregroundColorSpan, startPosition, endPosition,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // the angle brackets are replaced by spaces
                    spannable.replace(startPosition, startPosition + 1, " ");
                    spannable.replace(endPosition - 1, endPosition, " ");
                }
                return spannable;
            } catch (Exception e) {
                // On failure the original unstyled text is returned.
                e.printStackTrace();
            }
        }
        return source;
    }

    @Override
    protected CharSequence resolveText3(FpItemBean item) {
        return formatNumbers(item.getText3());
    }

    private void setupNewbieTopTag(FpItemBean item) {
        ArrayList<FpTagBean> tags = item.getTopTags();
        // With a null or empty list nothing is touched, so the tag views keep whatever state they
        // had.
        if (tags != null && tags.size() > 0) {
            setupTagView(topTagView, tags.get(0));
            // The second tag and the divider are shown only when it exists and has text; otherwise
            // both are removed from the layout.
            if (tags.size() >= 2 && tags.get(1) != null && !TextUtils.isEmpty(tags.get(1).getText())) {
                setupRedTagView(topTagView2, tags.get(1));
                topTagView2.setVisibility(View.VISIBLE);
                topTagDividerView.setVisibility(View.VISIBLE);
            } else {
                topTagView2.setVisibility(View.GONE);
                topTagDividerView.setVisibility(View.GONE);
            }
        }
    }

    private void setupTagView(TextView textView, FpTagBean tagBean) {
        if (textView != null && tagBean != null) {
            // The background is tinted with the colour parsed from the tag, then the plain text is
            // set.
            ViewCompat.setBackgroundTintList(textView, ColorStateList.valueOf(parseColor(tagBean.getBgColor())));
            textView.setText(tagBean.getText());
        }
    }

    private void setupRedTagView(TextView textView, FpTagBean tagBean) {
        if (textView != null && tagBean != null && !TextUtils.isEmpty(tagBean.getText())) {
            ViewCompat.setBackgroundTintList(textView, ColorStateList.valueOf(parseColor(tagBean.getBgColor())));
            // Same tinting as setupTagView, but the text goes through highlightRedTags first.
            textView.setText(highlightRedTags(tagBean.getText()));
        }
    }

    public void setOnBuyButtonClickListener(OnClickListener listener) {
        buyClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_recommend_newbie_view_item;
    }
}
