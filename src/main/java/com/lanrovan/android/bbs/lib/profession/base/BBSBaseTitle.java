/*
 * Title bar view that inflates its own layout, keeps a minimum height of 44dp and a white
 * background, and shows a text title and a back icon. Clicks on the back icon go to the one
 * listener set through setOnTitleClickListener; when no listener is set, the click does nothing.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;

public class BBSBaseTitle extends RelativeLayout {

    private TextView titleView;
    private ImageView backButton;
    private OnTitleClickListener clickListener;

    public BBSBaseTitle(Context context) {
        this(context, null);
    }

    public BBSBaseTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSBaseTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.bbs_base_title_view, this);
        // The minimum height keeps the bar at least 44dp tall even when the inflated children are
        // smaller.
        setMinimumHeight(BBSDensityUtil.dpToPx(getContext(),44.0F));
        setBackgroundColor(BBSResourcesCompat.getColor(R.color.bbs_white,getContext()));
        // Both ids must exist in bbs_base_title_view; setTitle relies on titleView having been
        // found here.
        titleView = findViewById(R.id.base_title_tv);
        backButton = findViewById(R.id.base_title_back_img);
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Final, so subclasses cannot change how back clicks reach the listener.
     */
    final void onBackClicked(View v) {
        if (clickListener != null) {
            clickListener.onTitleClick();
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        // Setting a new listener replaces the old one; passing null turns back clicks off.
        clickListener = onTitleClickListener;
    }

    public void setTitle(String titleTxt) {
        titleView.setText(titleTxt);
    }

    public interface OnTitleClickListener{
        void onTitleClick();
    }



}
