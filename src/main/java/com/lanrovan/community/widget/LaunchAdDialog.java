/*
 * Displays a launch advertisement image in a dialog. Tapping the image opens the ad's link if it
 * has one, and tapping cancel just closes. Both the image URL and the link pass through
 * BBSUrlUtils.normalizeUrl before use.
 */
package com.lanrovan.community.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.community.R;
import com.lanrovan.community.remote.vo.LaunchAdData;

public class LaunchAdDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Held so the click handler can read the link URL later.
     */
    private LaunchAdData adData;

    public LaunchAdDialog(Activity activity, LaunchAdData adData) {
        super(activity, R.style.BBSDialog);
        this.activity = activity;
        this.adData = adData;

        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_launch_ad, null);
        SimpleDraweeView adImage = (SimpleDraweeView) root.findViewById(R.id.ad_image);
        // adData and its data member must be non-null here, or the constructor throws.
        adImage.setImageURI(BBSUrlUtils.normalizeUrl(adData.data.imageUrl));
        adImage.setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        }
        if (id == R.id.ad_image) {
            // A null or empty link opens nothing, but the dialog still dismisses.
            if (!TextUtils.isEmpty(adData.data.linkUrl)) {
                BBSLibLaunchUtils.launchUrl(activity, BBSUrlUtils.normalizeUrl(adData.data.linkUrl));
            }
            dismiss();
        }
    }
}
