/*
 * Resolves action bar styling from style resources and applies it to an ActionBar's views.
 * applyActionBarStyle reads the style set by setStyleId and fills the per-part style fields. The
 * other apply methods act only when those fields hold a resource, so applyActionBarStyle has to
 * run first. A value of -1 in any style field means no style is set.
 */
package com.lanrovan.lib.extension.app.act;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ViewUtils2;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.util.DimenUtils;


class ActionBarStyleConfig {
    private Context context;

    /**
     * applyActionBarStyle does nothing unless this is positive.
     */
    private int styleId = -1;

    private int leftTabStyle = -1;

    private int rightTabStyle = -1;

    private int leftStyle = -1;

    private int centerTitleStyle = -1;

    private int hintTitleStyle = -1;


    private int  menuStyle= -1;


    private int underlineBackground = -1;

    private boolean showUnderline = true;

    public ActionBarStyleConfig(Context context) {
        // Keeps the application context rather than the passed one, and uses it for every
        // attribute lookup and text appearance.
        this.context = context.getApplicationContext();
    }


    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void applyItemStyle(TextView textView) {
        // Tested with greater than zero rather than != -1, so a 0 resource id is also skipped.
        if (leftStyle > 0) {
            textView.setTextAppearance(context, leftStyle);

            // The item style may give a background, set even when null, which then clears any
            // existing background, and a left compound drawable, set only when present.
            TypedArray a = context.obtainStyledAttributes(leftStyle, R.styleable.libe_itemstyle);
            Drawable bgDrawable = a.getDrawable(R.styleable.libe_itemstyle_libe_background);
            textView.setBackgroundDrawable(bgDrawable);

            Drawable textDrawable = a.getDrawable(R.styleable.libe_itemstyle_libe_drawable);
            if (textDrawable != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null);
            }
            a.recycle();
        }
    }

    public void applyTitleStyle(TextView titleView) {
        if (centerTitleStyle != -1) {
            titleView.setTextAppearance(context, centerTitleStyle);
        }
    }

    public void applyUnderlineStyle(View underline) {
        if (underlineBackground != -1) {
            underline.setBackgroundResource(underlineBackground);
        }

        // The underline is hidden only when the style turns it off; otherwise its visibility is
        // left as it is.
        if (!showUnderline) {
            ViewUtils2.hide(underline);
        }

    }


    public void applyActionBarStyle(ActionBar actionbar, ViewGroup mActionLayout) {
        if (styleId > 0) {
            TypedArray array = context.obtainStyledAttributes(styleId, R.styleable.libe_ationbar);
            // Height falls back to 54 dp, converted by DimenUtils, when the style gives none.
            int actionBarHeight = array.getDimensionPixelSize(R.styleable.libe_ationbar_libe_actionbar_height,
                    DimenUtils.dipToPx(context, 54.0F));

            int titleSize = array.getDimensionPixelSize(R.styleable.libe_ationbar_centertitle_size_withhint, 0);
            actionbar.setTitleSize(titleSize);

            // Existing layout params are changed in place; new ones, matching the parent width,
            // are created only when the layout has none.
            if (actionBarHeight > 0) {
                if (mActionLayout.getLayoutParams() == null)
                    mActionLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
                else
                    mActionLayout.getLayoutParams().height = actionBarHeight;
            }

            leftStyle = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_leftstyle, -1);

            centerTitleStyle = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_centertitle_style, -1);

            hintTitleStyle = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_hinttitle_style, -1);

            menuStyle = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_menustyle, -1);
            underlineBackground = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_underline_background, -1);

            showUnderline = array.getBoolean(R.styleable.libe_ationbar_libe_actionbar_show_underline, true);

            // The tab style is a nested style resource, read after the first array is recycled,
            // into the left and right tab style fields.
            int tabStyleId = array.getResourceId(R.styleable.libe_ationbar_libe_actionbar_tabstyle, -1);
            array.recycle();

            if (tabStyleId != -1) {
                array = context.obtainStyledAttributes(tabStyleId, R.styleable.libe_tabhost);
                leftTabStyle = array.getResourceId(R.styleable.libe_tabhost_libe_lefttab_style, -1);
                rightTabStyle = array.getResourceId(R.styleable.libe_tabhost_libe_righttab_style, -1);
                array.recycle();
            }
        }
    }
}
