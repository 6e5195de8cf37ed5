/*
 * Shows one advertisement image as a popup. The image address, the tap-through address and a
 * source type are read from the intent. A failed image load swaps the image for an error panel,
 * and tapping the panel retries. Opening, closing and tapping the ad each record a numeric and a
 * named event tagged with the source type. A tap on the ad opens its address in WebBaseActivity
 * and closes the popup.
 */
package com.jalvotra.financessdk.app.activity;

import rx.subscriptions.CompositeSubscription;


import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.DeviceUtils;
import unnamed.ImageUtil;

/**
 * 单张图片广告框
 */
public class SingleImageAdActivity extends BaseActivity implements View.OnClickListener{
    protected View closeButton;
    private ImageView adImageView;
    protected LinearLayout errorLayout;
    /**
     * Created in onCreate and unsubscribed in onDestroy.
     */
    protected CompositeSubscription adSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adSubscription = new CompositeSubscription();
        setContentView(R.layout.fin_sdk_single_image_ad_dialog_activity);
        closeButton = findViewById(R.id.btnClose);
        adImageView = (ImageView) findViewById(R.id.imageAd);
        errorLayout = (LinearLayout) findViewById(R.id.llLoadingError);
        adImageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        loadAdImage();

        // 推广位埋点
        int from = getFromType();
        // The entry events are recorded once per creation, after the first image load has started.
        JalvotraFundEnv.getActionRecord().record(5317, Integer.toString(from));
        JalvotraFundEnv.getActionRecord().record("enter_pop_ad_window", DeviceUtils.buildEventMap(Integer.toString(from)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unsubscribe is wrapped so that an exception from it is only printed and does not
        // escape onDestroy.
        try {
            adSubscription.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.llLoadingError == v.getId()){
            loadAdImage();
        }else if (R.id.btnClose == v.getId()){
            int from = getFromType();
            JalvotraFundEnv.getActionRecord().record(5316, Integer.toString(from));
            JalvotraFundEnv.getActionRecord().record("close_pop_window", DeviceUtils.buildEventMap(Integer.toString(from)));
            finish();
        } else if (R.id.imageAd == v.getId()) {
            String adUrl = getFromUrl();
            // A tap on the image does nothing when the intent has no tap-through address.
            if(!TextUtils.isEmpty(adUrl)){
                openAdUrl(adUrl);
            }
        }
    }

    protected void openAdUrl(String adUrl) {
        int fromType = getFromType();
        JalvotraFundEnv.getActionRecord().record(5318, Integer.toString(fromType));
        JalvotraFundEnv.getActionRecord().record("click_pop_ad", DeviceUtils.buildEventMap(Integer.toString(fromType)));
        Intent intent = new Intent(this, WebBaseActivity.class);
        intent.putExtra("from_url", adUrl);
        startActivity(intent);
        // The popup closes after the web page is launched, so going back from the page does not
        // show the ad again.
        finish();
    }

    /**
     * Defaults to 2 when there is no intent or no "extra_from_type" extra; every event in this
     * class carries this value as a string.
     */
    protected int getFromType(){
        if (getIntent() != null ){
            return getIntent().getIntExtra("extra_from_type", 2);
        }else{
            return 2;
        }
    }

    private String getImageUrl(){
        if (getIntent() != null ){
            return getIntent().getStringExtra("image_url");
        }else{
            return null;
        }
    }

    private String getFromUrl(){
        if (getIntent() != null ){
            return getIntent().getStringExtra("from_url");
        }else{
            return null;
        }
    }

    /**
     * Resets to the image-showing state on every call, which is what lets a retry from the error
     * panel start clean. With an empty address nothing loads, and the image view stays shown with
     * no error panel.
     */
    private void loadAdImage(){
        adImageView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        String imageUrl = getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)){
            ImageUtil.displayImageWithListener(imageUrl, adImageView, new ImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Only a failed load changes the layout; start, complete and cancel leave it
                    // unchanged.
                    adImageView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
}
