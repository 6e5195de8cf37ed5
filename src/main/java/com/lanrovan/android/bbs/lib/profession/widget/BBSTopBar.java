/*
 * Inflates bbs_base_title_view into itself, then exposes the title text and the back image by
 * their ids. Callers attach their own back handling to the returned view.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;

/**
 * The top bar of the fragment host screens: a back button and a title.
 */
public class BBSTopBar extends RelativeLayout {

    public BBSTopBar(Context context) {
        // Passing null attrs sends both constructors through the same inflate call.
        this(context, null);
    }

    public BBSTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bbs_base_title_view, this);
    }

    /**
     * Looks the view up on every call. The layout must hold base_title_tv as a TextView, or the
     * cast fails.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.base_title_tv)).setText(title);
    }

    public View getBackView() {
        return findViewById(R.id.base_title_back_img);
    }
}
