/*
 * Wraps an inflated single-image layout in a FrameLayout so the guide pager can build pages in
 * code and set each page's picture by resource id; all three constructors inflate the same layout.
 */
package com.lanrovan.community.userguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrovan.community.R;

public class UserGuideView extends FrameLayout {
    public UserGuideView(Context context) {
        super(context);
        initView();
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_user_guide_image, this);
    }

    /**
     * Ids of zero or below are ignored and the previous image stays; the lookup needs the inflated
     * layout to contain iv_image.
     */
    public void setImageResource(int imageId) {
        if (imageId > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_image);
            imageView.setImageResource(imageId);
        }
    }
}
