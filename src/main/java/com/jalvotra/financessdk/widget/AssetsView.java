/*
 * Row view for one asset entry, built on FpBaseView, that decides which of its text slots appear.
 * After the base bind, setupViewsVisibility hides each slot whose resolved text is empty and shows
 * the description area only when tag1, tag3 or text3 has text. It also loads the icon for
 * PositionClassifyBean items. text1 is always hidden because resolveText1 returns null, and
 * showTopTags returns false.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.PositionClassifyBean;

import unnamed.ImageUtil;

public class AssetsView extends FpBaseView {

    private ImageView icon;
    private View descArea;

    public AssetsView(ViewGroup group) {
        super(group);
    }

    public AssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_assets_item;
    }

    @Override
    protected void findViews() {
        super.findViews();

        icon = (ImageView) findViewById(R.id.ivIcon);
        descArea = findViewById(R.id.llDescArea);
    }

    @Override
    protected CharSequence resolveText1(FpItemBean item) {
        return null;
    }

    @Override
    protected CharSequence resolveText3(FpItemBean item) {
        // The base text3 value passes through highlightNegative before it is displayed or checked
        // for visibility.
        return highlightNegative(super.resolveText3(item));
    }

    @Override
    protected void updateViews(FpItemBean item) {
        super.updateViews(item);
        setupViewsVisibility(item);
    }

    @Override
    protected boolean showTopTags() {
        return false;
    }

    private void setupViewsVisibility(FpItemBean item) {

        setTextOrHide(getTextView1(), resolveText1(item));

        boolean descVisible = setTextOrHide(getTag1(), resolveTag1(item));
        // Using |= rather than || makes every setTextOrHide call run, so each view gets its
        // visibility even after an earlier call returned true.
        descVisible |= setTextOrHide(getTag3(), resolveTag3(item));
        descVisible |= setTextOrHide(getTextView3(), resolveText3(item));

        if (descArea != null)
            descArea.setVisibility(descVisible ? VISIBLE : GONE);

        setTextOrHide(getTag2(), resolveTag2(item));

        // Items of other types leave the icon as it was.
        if (item instanceof PositionClassifyBean && icon != null)
            ImageUtil.displayImageDefault(((PositionClassifyBean) item).getIcon(), icon, 0);
    }

    /**
     * Only toggles visibility and does not set the text: null or empty text gives GONE, otherwise
     * VISIBLE. It returns true only when the view exists and is shown.
     */
    private boolean setTextOrHide(View tv, CharSequence text) {
        boolean b = false;

        if (tv != null) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(GONE);
            } else {
                tv.setVisibility(VISIBLE);
                b = true;
            }
        }
        return b;
    }
}
