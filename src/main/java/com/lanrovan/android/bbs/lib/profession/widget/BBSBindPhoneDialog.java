/*
 * Shows a dialog with a transparent window, a header image rounded only at the top, a cancel
 * button and a button that opens a mobile-binding page. The constructor keeps the context as the
 * launching activity when it is one, then builds the views. The bind button needs that activity,
 * and both buttons then cancel the dialog, so with a non-activity context the bind button only
 * closes it.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;

public class BBSBindPhoneDialog extends Dialog {
    /**
     * Set only when the constructor's context is an Activity; otherwise it stays null.
     */
    private Activity mActivity;

    public BBSBindPhoneDialog(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        initViews();
    }

    private void initViews() {
        if (getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.bbs_dialog_bind_phone);
        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);
        findViewById(R.id.goto_bind_phone).setOnClickListener(this::onGotoBindClick);
        // Taps outside the dialog leave it open, so the two buttons are the only on-screen way to
        // close it.
        setCanceledOnTouchOutside(false);

        SimpleDraweeView dialogHead = (SimpleDraweeView) findViewById(R.id.dialog_head);
        // The radii run top-left, top-right, bottom-right, bottom-left, so only the two top
        // corners are rounded by 10dp and the bottom edge stays square.
        dialogHead.setHierarchy(
                GenericDraweeHierarchyBuilder
                        .newInstance(getContext().getResources())
                        .setRoundingParams(
                                RoundingParams.fromCornersRadii(
                                        BBSDensityUtil.dip2px(getContext(), 10f),
                                        BBSDensityUtil.dip2px(getContext(), 10f),
                                        0, 0))
                        .build());
        dialogHead.setImageURI(BBSFrescoUtils.getResourceUri(R.mipmap.bbs_bind_phone_dialog_image));
    }

    final void onCancelClick(View view) {
        this.cancel();
    }

    final void onGotoBindClick(View view) {
        // With no activity the launch is skipped, but the dialog still cancels.
        if (mActivity != null) {
            BBSLibNeutronLaunchUtils.launchUserBindMobH5(mActivity);
        }
        this.cancel();
    }
}
