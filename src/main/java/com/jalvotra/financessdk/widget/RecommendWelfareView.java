/*
 * Recommendation item that shows a single clickable image. findViews looks up only the image, and
 * updateViews binds none of the shared item fields, so all content comes from bindWelfare. That
 * method sets the image height, attaches a click listener when the data has a link, and hands the
 * image source to ImageUtil with a loading listener.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvotra.financessdk.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.WelfareBean;

import unnamed.ImageUtil;

/**
 * 显示图片的控件
 */
public class RecommendWelfareView extends FpBaseView {

    private ImageView welfareImage;

    public RecommendWelfareView(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public RecommendWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendWelfareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void findViews() {
        // super.findViews is not called, so only the image view is looked up here.
        welfareImage = (ImageView) findViewById(R.id.ivWelfare);
    }

    /**
     * 不绑定通用的条目数据
     */
    @Override
    protected void updateViews(FpItemBean item) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_recommend_welfare_item;
    }

    /**
     * 重置图片规格并加载图片
     *
     * @param welfareBean 福利数据
     * @param height      规定的高度
     */
    public void bindWelfare(WelfareBean welfareBean, int height, OnClickListener l, ImageLoadingListener listener) {
        String contentHref = welfareBean.getContentHref();
        // The existing layout params are changed in place, so the image must already have layout
        // params from the inflated layout.
        welfareImage.getLayoutParams().height = height;
        // With an empty link no listener is set here, so the image keeps whatever listener it had.
        if (!TextUtils.isEmpty(contentHref)) {
            welfareImage.setOnClickListener(l);
        }
        // The source, image view and loading listener are passed to
        // ImageUtil.displayImageWithListener whether or not a link exists.
        ImageUtil.displayImageWithListener(welfareBean.getContentSrc(), welfareImage, listener);
    }


}
