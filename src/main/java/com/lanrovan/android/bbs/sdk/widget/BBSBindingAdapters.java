/*
 * Data-binding adapters for layout XML. Two of them switch a RelativeLayout rule on or off, one
 * loads an image URL into a Fresco view and skips the load when that URL is already shown, and one
 * sets a drawable resource.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.databinding.BindingAdapter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSReflectionUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

public class BBSBindingAdapters {
    private static final String TAG = BBSBindingAdapters.class.getSimpleName();

    @BindingAdapter("android:centerVertical")
    public static void setCenterVertical(View view, boolean b) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without params gets new wrap_content RelativeLayout params, so the rule can still
        // be recorded and is applied when they are set on the view at the end.
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Params of any other layout type are left unchanged, although they are still set back on
        // the view.
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams= (RelativeLayout.LayoutParams) lp;
            if(b){
                relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }else {
                // removeRule exists only from API 17; on older devices false leaves an earlier
                // rule in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    relativeLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * 顶部对齐, 相对于父控件
     * @param view view
     * @param b true, 添加顶部对齐, false, 移除顶部对齐的影响
     */
    @BindingAdapter("android:alignParentTop")
    public static void setAlignParentTop(View view, boolean b) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Same handling as setCenterVertical, applied to ALIGN_PARENT_TOP.
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams= (RelativeLayout.LayoutParams) lp;
            if(b){
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * 给fresco设置图片url
     * @param view
     * @param url  图片url
     */
    @BindingAdapter("bind:imageUrl")
    public static void setImageUrl(SimpleDraweeView view, String url) {
        try {
            if(view.getController() != null && view.getController() instanceof PipelineDraweeController) {
                PipelineDraweeController draweeController = (PipelineDraweeController) view.getController();
                // Reads the controller's private cache key by reflection, and from it the source
                // string, which holds the URL the view is already showing.
                Object cacheKey = BBSReflectionUtils.getFieldValue(draweeController, "mCacheKey");
                if(cacheKey != null) {
                    Object sourceString = BBSReflectionUtils.getFieldValue(cacheKey, "mSourceString");
                    // The target is normalised the same way as in the final setImageURI, so a
                    // repeat of the same URL compares equal and the reload is skipped.
                    if(sourceString != null && sourceString instanceof String && TextUtils.equals((String)sourceString, BBSUrlUtils.normalizeUrl(url))) {
                        BBSLogUtils.logDebug(TAG, "SimpleDraweeView已经设置过相同的url, 跳过, target url = " + url);
                        return;
                    }
                }
            }
        } catch(Throwable e) {
            // Any reflection failure is only logged; the code falls through and sets the URL, so
            // the worst case is a repeat load.
            BBSLogUtils.logError(TAG, "用反射获取SimpleDraweeView已经设置的url出错, error = " + e);
        }
        // Reached when there is no Pipeline controller, no cache key, the URL differs, or
        // reflection failed.
        view.setImageURI(BBSUrlUtils.normalizeUrl(url));
    }

    @BindingAdapter("bind:imageRes")
    public static void setImageRes(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
