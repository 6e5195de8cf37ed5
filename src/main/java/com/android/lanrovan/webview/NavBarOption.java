/*
 * Holds the navigation bar settings a page or host asks for, and overlays a newer set onto an
 * existing one. Each field uses a sentinel for "not set": null for boxed Booleans, Strings and
 * objects, Integer.MIN_VALUE for colors, and -1 for icon ids. merge copies only the fields that
 * are set, so several partial options can be layered. The nested types describe buttons, and
 * MenuBtn picks its rendering from which of its fields are filled.
 */
package com.android.lanrovan.webview;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;

import rx.functions.Action1;

/**
 * 导航栏配置项<br/>
 *
 */

public class NavBarOption {
    /**
     * 隐藏导航栏右边自定义按钮
     */
    public Boolean hideRightButton;

    public Boolean visible = true;

    /**
     * Animates showing and hiding the bar and changes of its theme.
     */
    public boolean animated;

    public String title;

    public String subTitle;

    /**
     * Font sizes in sp; 0 or less keeps the current size.
     */
    public int titleFontSize = -1;

    public int subTitleFontSize = -1;

    /**
     * Integer.MIN_VALUE means unset for every color field and is what isColorSet tests, so a color
     * with exactly that int value cannot be expressed.
     */
    public int foregroundColor = Integer.MIN_VALUE;

    public int titleColor = Integer.MIN_VALUE;

    public ActionBtn backButton;

    public ActionBtn closeButton;

    public Boolean divider;

    public int dividerColor = Integer.MIN_VALUE;

    /**
     * True when the page set a theme or a background color.
     */
    public boolean customStyle;
    /**
     * 侧滑关闭功能
     */
    public Boolean swipeBackEnabled;

    public Boolean hideLeftButton;
    /**
     * 导航栏背景颜色
     */
    public int backgroundColor = Integer.MIN_VALUE;
    /**
     * 导航栏主题（高亮功能）
     */
    public Style style;
    /**
     * 右边自定义按钮字体颜色
     */
    public String rightButtonTextColor;

    /**
     * 标题字体大小
     */
    public String titleTextSize;

    /**
     * 左侧按钮颜色
     */
    public int leftButtonColor = Integer.MIN_VALUE;

    public int rightButtonColor = Integer.MIN_VALUE;
    /**
     * 左，右侧按钮Press状态颜色
     */
    public int pressedColor = Integer.MIN_VALUE;
    /**
     * 当前的Style主体颜色。
     */
    public Highlight highlight;
    /**
     * 自定义导航栏按钮的背景图。
     */
    public ActionBtn navButton;
    /**
     * 自定义右侧按钮，
     * 由业务方提供点击事件
     */
    public ActionBtn rightButton;
    /**
     * H5提供的自定义右侧按钮，
     * 由H5提供点击事件
     */
    public MenuBtn[] customButtons;

    /**
     * Icon ids start at -1, and merge accepts only values above 0, so 0 also leaves the current
     * icon in place.
     */
    public int leftIconRes = -1;

    public int rightIconRes = -1;

    /**
     * A plain boolean with no unset state, so merging an option whose immersive is false onto one
     * whose immersive is true turns immersive off.
     */
    public boolean immersive = false;

    /**
     * Overlays option onto this object. Null fields, unset colors and non-positive icon ids keep
     * the current value. visible and immersive are always copied.
     */
    public void merge(NavBarOption option) {
        // option must not be null, since its fields are read without a check. titleFontSize,
        // subTitleFontSize, animated and customStyle are not read here, so they keep this object's
        // values after a merge.
        if (option.hideRightButton != null) {
            this.hideRightButton = option.hideRightButton;
        }
        // Copied unconditionally, so a null visible in option replaces the default true with
        // null.
        this.visible = option.visible;
        if (option.hideLeftButton != null) {
            this.hideLeftButton = option.hideLeftButton;
        }
        // Compared against Integer.MIN_VALUE directly, which is the same test as isColorSet.
        if (option.backgroundColor != Integer.MIN_VALUE) {
            this.backgroundColor = option.backgroundColor;
        }
        if (option.style != null) {
            this.style = option.style;
        }
        if (isColorSet(option.foregroundColor)) {
            this.foregroundColor = option.foregroundColor;
        }
        if (isColorSet(option.titleColor)) {
            this.titleColor = option.titleColor;
        }
        if (isColorSet(option.dividerColor)) {
            this.dividerColor = option.dividerColor;
        }
        if (option.rightButtonTextColor != null) {
            this.rightButtonTextColor = option.rightButtonTextColor;
        }
        if (option.titleTextSize != null) {
            this.titleTextSize = option.titleTextSize;
        }
        if (option.leftButtonColor != Integer.MIN_VALUE) {
            this.leftButtonColor = option.leftButtonColor;
        }
        if (option.rightButtonColor != Integer.MIN_VALUE) {
            this.rightButtonColor = option.rightButtonColor;
        }
        if (option.pressedColor != Integer.MIN_VALUE) {
            this.pressedColor = option.pressedColor;
        }
        if (option.highlight != null) {
            this.highlight = option.highlight;
        }
        if (option.navButton != null) {
            this.navButton = option.navButton;
        }
        if (option.rightButton != null) {
            this.rightButton = option.rightButton;
        }
        // Only the array reference is assigned, so both options share one array and later changes
        // to its elements show through here.
        if (option.customButtons != null) {
            this.customButtons = option.customButtons;
        }
        if (option.title != null) {
            this.title = option.title;
        }
        if (option.subTitle != null) {
            this.subTitle = option.subTitle;
        }
        if (option.divider != null) {
            this.divider = option.divider;
        }
        if (option.backButton != null) {
            this.backButton = option.backButton;
        }
        if (option.closeButton != null) {
            this.closeButton = option.closeButton;
        }
        if (option.leftIconRes > 0) {
            this.leftIconRes = option.leftIconRes;
        }
        if (option.rightIconRes > 0) {
            this.rightIconRes = option.rightIconRes;
        }
        if (option.swipeBackEnabled != null) {
            this.swipeBackEnabled = option.swipeBackEnabled;
        }
        this.immersive = option.immersive;
    }

    /**
     * For example, isColorSet(Integer.MIN_VALUE) is false and isColorSet(0) is true.
     */
    public static boolean isColorSet(int color) {
        return color != Integer.MIN_VALUE;
    }

    /**
     * Both colors default to 0 when not assigned and have no MIN_VALUE sentinel, unlike the outer
     * color fields.
     */
    public static class Highlight {
        /**
         * 高亮的主题文字颜色
         */
        public int textColor;
        /**
         * 高亮的背景颜色
         */
        public int backgroundColor;
    }

    public static class MenuBtn {
        public enum Type {
            IMAGE, TEXT, NULL
        }

        public String imageUrl;
        @DrawableRes
        public int imageRes;
        public String text;
        public String action;
        public Action1<View> onClick;

        /**
         * Image wins over text: imageUrl is checked first, then imageRes, then text, and
         * TextUtils.isEmpty treats null and "" alike. For example, imageUrl empty, imageRes 0 and
         * text "Share" gives TEXT. Any non-empty imageUrl gives IMAGE even if text is set, and
         * nothing set gives NULL.
         */
        public Type getType() {
            if (!TextUtils.isEmpty(imageUrl)) {
                return Type.IMAGE;
            } else if (imageRes != 0) {
                return Type.IMAGE;
            } else if (!TextUtils.isEmpty(text)) {
                return Type.TEXT;
            } else {
                return Type.NULL;
            }
        }
    }

    public enum Style {
        RED, WHITE, BLUE,
    }

    public static class ActionBtn {
        /**
         * 显示的图片地址
         */
        public String imageUrl;
        /**
         * 显示的图片资源id
         */
        @DrawableRes
        public int imageRes;
        /**
         * 按钮是否可用
         */
        public Boolean enabled;

        /**
         * Null keeps the button as it is.
         */
        public Boolean visible;
    }
}
