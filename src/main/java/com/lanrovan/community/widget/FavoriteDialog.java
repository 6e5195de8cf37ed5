package com.lanrovan.community.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.community.R;

public class FavoriteDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so the like handler can read the package name and start the store activity.
     */
    private Activity activity;

    public FavoriteDialog(Activity activity) {
        super(activity, R.style.BBSDialog);
        this.activity = activity;

        // Inflated without a parent because the Dialog owns the window; cancel and like must exist
        // in dialog_favorite, or findViewById returns null and setting the listener throws.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_favorite, null);
        root.findViewById(R.id.cancel).setOnClickListener(this);
        root.findViewById(R.id.like).setOnClickListener(this);
        setContentView(root);
    }

    @Override
    public void show() {
        super.show();
        PointSDK.track("rate_dialog_numbers");
        BBSPointUtils.trackEvent("invite_rate_page");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            PointSDK.track("rate_dialog_cancel");
            BBSPointUtils.trackEvent("invite_rate_cancel_click");
            dismiss();
        }
        // If no app can handle the market intent, the exception is swallowed, and dismiss still
        // runs after the try, so the dialog closes either way.
        if (id == R.id.like) {
            try {
                PointSDK.track("rate_dialog_submit");
                BBSPointUtils.trackEvent("invite_rate_submit_click");

                String mAddress = "market://details?id=" + activity.getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException ignored) {

            }
            dismiss();
        }
    }
}
