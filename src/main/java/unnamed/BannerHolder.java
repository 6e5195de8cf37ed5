/*
 * Shows one banner image in a full-stretch ImageView. On tap it records two click events and opens
 * the banner's target URL in the Activity behind the view's context. createView must run before
 * bindView, which writes into the ImageView that createView built.
 */
package unnamed;

import com.jalvotra.financessdk.data.BannerInfo;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalvotra.financessdk.R;

import java.util.Map;

public class BannerHolder implements View.OnClickListener, ItemViewHolder<BannerInfo> {
    private BannerInfo banner;
    private ImageView imageView;
    private Context context;

    @Override
    public View createView(Context context) {
        // Kept for onClick, which resolves the hosting Activity from it.
        this.context = context;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void bindView(Context context, int position, BannerInfo content) {
        // Stored so a later click acts on the most recently bound banner.
        banner = content;
        // A null banner or an empty image URL falls back to the default drawable.
        if (banner != null && !TextUtils.isEmpty(banner.imageUrl)) {
            ImageUtil.displayImageDefault(banner.imageUrl, imageView, R.drawable.fin_sdk_banner_default);
        } else {
            imageView.setImageResource(R.drawable.fin_sdk_banner_default);
        }

        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a target URL, nothing is recorded and nothing opens.
        if (banner == null || TextUtils.isEmpty(banner.targetUrl)) {
            return;
        }
        // Both reports use the advert id as their value.
        JalvotraFundEnv.getActionRecord().record(5321, String.valueOf(banner.advertId));

        Map<String, String> params = DeviceUtils.buildEventMap(String.valueOf(banner.advertId));
        JalvotraFundEnv.getActionRecord().record("client_banner_btn", params);

        // If no Activity can be resolved, the events are still recorded but nothing opens.
        Activity activity = findActivity(context);
        if (activity != null) {
            // Routing failures are printed and swallowed so that a bad URL does not end the click
            // handler with an exception.
            try {
                UrlRouter router = new UrlRouter(activity, banner.targetUrl);
                router.handleUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity; a null context, or
     * one that is neither a wrapper nor an Activity, gives null.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

}
