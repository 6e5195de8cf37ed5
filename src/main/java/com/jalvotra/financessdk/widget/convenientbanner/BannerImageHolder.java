/*
 * Supplies the view for each banner page: createView builds a full-bleed ImageView, and updateView
 * fills it from a BannerInfo. A click records an action and dispatches the banner's target URL
 * from the hosting Activity. The holder keeps the context passed to createView and the last bound
 * BannerInfo, so createView must run before updateView or onClick.
 */
package com.jalvotra.financessdk.widget.convenientbanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.UrlDispatchEvent;
import com.jalvotra.financessdk.data.BannerInfo;
import com.jalvotra.financessdk.utils.ImageUtil;
import com.jalvotra.financessdk.widget.convenientbanner.holder.Holder;

public class BannerImageHolder implements View.OnClickListener, Holder<BannerInfo> {

    private ImageView imageView;
    private BannerInfo bannerInfo;
    private Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateView(Context context, int position, BannerInfo data) {
        bannerInfo = data;
        // A null banner, or one with neither an image URL nor a local resource, shows the default
        // drawable; when a banner has both, the local resource wins.
        if(data == null || (TextUtils.isEmpty(data.imageUrl) && data.imageResId == 0)) {
            imageView.setImageResource(R.drawable.fin_sdk_banner_default);
        } else {
            if(data.imageResId != 0) {
                imageView.setImageResource(data.imageResId);
            } else {
                ImageUtil.loadImageWithDefault(context, data.imageUrl, imageView, R.drawable.fin_sdk_banner_default);
            }
        }
        imageView.setOnClickListener(this);
    }

    /**
     * 响应跳转事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A banner without a target URL does nothing on click, and no action is recorded.
        if(bannerInfo == null || TextUtils.isEmpty(bannerInfo.targetUrl)) {
            return;
        }
        // Local-resource banners are recorded under their own event. Remote banners send their
        // advert id.
        if(bannerInfo.imageResId != 0) {
            //默认banner
            JalvotraFundEnv.getActionRecord().record(50505);
        } else {
            JalvotraFundEnv.getActionRecord().record(5321, String.valueOf(bannerInfo.advertId));
        }
        // Dispatching needs an Activity; if the context chain holds none, the click is still
        // recorded but nothing is dispatched.
        Activity activity = findActivity(context);
        if(null != activity) {
            try {
                UrlDispatchEvent event = new UrlDispatchEvent(activity, bannerInfo.targetUrl);
                event.dispatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity: a ContextThemeWrapper
     * around an Activity yields that Activity, while a context chain with no Activity yields null.
     */
    private Activity findActivity(Context context) {
        if(context == null) {
            return null;
        }
        if(context instanceof Activity) {
            return (Activity)context;
        }
        if(context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper)context).getBaseContext());
        }
        return null;
    }

}
