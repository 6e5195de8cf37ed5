/*
 * Holds picker display options and the Fresco setup flag, built through the nested Builder with
 * its defaults. The constructor copies each Builder field and keeps a reference to that Builder.
 * getBuilder hands the reference back, so a new config can be derived by changing one setting and
 * building again. ImagePicker does this to turn off initFresco after initializing Fresco.
 */
package com.lanrovan.lib.imagepicker;

import com.facebook.imagepipeline.producers.BaseNetworkFetcher;

public class ImagePickerConfig {

    //加载图片占位符
    private int placeholderRes;
    //保存图片功能
    private boolean savePicEnabled;
    //显示原图还是缩略图
    private boolean showThumbnail;
    private int defaultRequestCode;
    //是否强制初始化fresco，默认为true，初始化后设置为false
    private boolean initFresco;
    private boolean showActionBar;
    //显示小点，每图片一个可以表示当前位置
    private boolean showIndicator;
    //显示选择框
    private boolean showSelectView;
    //显示标题
    private boolean showCenterTitle;
    private boolean showCountPoint;
    /**
     * The Builder that produced this config, shared rather than copied; setters called on it
     * change later builds, not this instance's fields.
     */
    private Builder builder;
    /**
     * When non-null, ImagePicker passes it to Fresco in place of the default network fetcher.
     */
    private BaseNetworkFetcher networkFetcher;

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public boolean isSavePicEnabled() {
        return savePicEnabled;
    }

    public boolean isShowThumbnail() {
        return showThumbnail;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public boolean isShowSelectView() {
        return showSelectView;
    }

    public boolean isShowCenterTitle() {
        return showCenterTitle;
    }

    public boolean isShowCountPoint() {
        return showCountPoint;
    }

    public BaseNetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    public boolean isInitFresco() {
        return initFresco;
    }

    /**
     * Copies values at build time, so changing the Builder afterwards leaves this config's getters
     * unchanged.
     */
    private ImagePickerConfig(Builder builder) {
        this.builder = builder;
        placeholderRes = builder.placeholderRes;
        savePicEnabled = builder.savePicEnabled;
        showThumbnail = builder.showThumbnail;
        defaultRequestCode = builder.defaultRequestCode;
        initFresco = builder.initFresco;
        showActionBar = builder.showActionBar;
        showIndicator = builder.showIndicator;
        showSelectView = builder.showSelectView;
        showCenterTitle = builder.showCenterTitle;
        networkFetcher = builder.networkFetcher;
        showCountPoint = builder.showCountPoint;
    }

    /**
     * Returns the same Builder instance that created this config, not a copy.
     */
    public Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults: the library's own placeholder image, initFresco true so the first launch sets
         * up Fresco, action bar and select view shown, and the other display flags off.
         */
        private int placeholderRes = R.mipmap.p_pic_default;
        private boolean savePicEnabled = false;
        private boolean showThumbnail = false;
        /**
         * Request code used when the caller does not choose one.
         */
        private int defaultRequestCode = 10001;
        private boolean initFresco = true;
        private boolean showActionBar = true;
        private boolean showIndicator = false;
        private boolean showSelectView = true;
        private boolean showCenterTitle = false;
        private boolean showCountPoint = false;
        private BaseNetworkFetcher networkFetcher = null;

        /**
         * Every setter returns this, so calls can be chained before build.
         */
        public Builder setShowThumbnail(boolean showTuhumb) {
            showThumbnail = showTuhumb;
            return this;
        }

        public Builder setSavePicEnabled(boolean savePicEnble) {
            savePicEnabled = savePicEnble;
            return this;
        }

        public Builder setInitFresco(boolean needInitFresco) {
            initFresco = needInitFresco;
            return this;
        }

        public Builder setShowActionBar(boolean showActionbar) {
            showActionBar = showActionbar;
            return this;
        }

        public Builder setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }

        public Builder setShowSelectView(boolean showSelectView) {
            this.showSelectView = showSelectView;
            return this;
        }

        public Builder setShowCenterTitle(boolean showCenterTitle) {
            this.showCenterTitle = showCenterTitle;
            return this;
        }

        public Builder setShowCountPoint(boolean showCountPoint) {
            this.showCountPoint = showCountPoint;
            return this;
        }

        /**
         * Each call takes a snapshot of the current values, so one Builder can produce several
         * configs.
         */
        public ImagePickerConfig build() {
            return new ImagePickerConfig(this);
        }
    }
}
