/*
 * Award row view that keeps FpBaseView's binding but supplies its own layout, shows text1 straight
 * from the item, and passes text3 through highlightNegative. It loads the icon only when the item
 * is a PositionClassifyBean and the layout has an ivIcon view.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.PositionClassifyBean;

import unnamed.ImageUtil;

public class AwardView extends FpBaseView {

    private ImageView iconView;

    public AwardView(ViewGroup group) {
        super(group);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_award_item;
    }

    @Override
    protected void findViews() {
        super.findViews();
        iconView = (ImageView) findViewById(R.id.ivIcon);
    }

    @Override
    protected CharSequence resolveText1(FpItemBean item) {
        // text1 is the item's own value, unchanged, so item must be non-null here.
        return item.getText1();
    }

    @Override
    protected CharSequence resolveText3(FpItemBean item) {
        return highlightNegative(super.resolveText3(item));
    }

    @Override
    protected void updateViews(FpItemBean item) {
        super.updateViews(item);

        // Other item types, or a layout without ivIcon, leave the icon untouched.
        if (item instanceof PositionClassifyBean && iconView != null)
            ImageUtil.displayImageDefault(((PositionClassifyBean) item).getIcon(), iconView, 0);
    }
}
