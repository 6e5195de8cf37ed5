/*
 * Colors the web container's navigation bar from the forum URL being shown. Creation, page start,
 * URL load and page finish each pick a URL and pass it to applyUrlStyle. That method chooses a
 * color by path: group and tag pages get one of five palette colors derived from tagId, the home
 * page gets a fixed color, and other forum pages turn white only in SDK mode. applyBarColors
 * writes the color into the bar option and, for tag pages, keeps the earlier title and divider
 * colors in the context's data store so the next non-tag style can restore them.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.IOnWebViewUrlLoad;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

/**
 * 设置动态的ActionBar背景色
 */
public class BBSActionBarMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewCreate, IOnWebViewPageFinish, IOnWebViewUrlLoad {

    /**
     * tag ActionBar颜色
     */
    private static final int[] actionBarColors = new int[]{
            Color.parseColor("#ed7171"),
            Color.parseColor("#fbc370"),
            Color.parseColor("#66c1b8"),
            Color.parseColor("#6a91da"),
            Color.parseColor("#9678cb")
    };

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        // At creation only the original URL is known, so the bar is styled before any page loads.
        this.applyUrlStyle(wacWebViewContext, wacWebViewContext.getWebView().getOriginalUrl());
        next.proceed();
    }

    @Override
    public void onPageStarted(WacWebViewContext ctx, String url, Stop stop, Next next) {
        this.applyUrlStyle(ctx, url);
        next.proceed();
    }

    /**
     * Always returns false; styling is only a side effect here.
     */
    @Override
    public boolean onUrlLoad(WacWebViewContext wacWebViewContext, String url, Stop stop) {
        boolean isPopup;
        try {
            // getQueryParameter throws on opaque URIs such as "mailto:x", and a parse failure
            // counts as not a popup, so the bar is still styled.
            isPopup = "1".equals(Uri.parse(url).getQueryParameter("popup"));
        } catch (Throwable e) {
            isPopup = false;
        }

        if (!isPopup) {
            this.applyUrlStyle(wacWebViewContext, url);
        }
        return false;
    }

    @Override
    public void onPageFinished(WacWebViewContext ctx, WebError error, Stop stop, Next next) {
        // The current URL is used at finish, so a page reached by redirect gets its own style.
        this.applyUrlStyle(ctx, ctx.getWebView().getCurrentUrl());
        next.proceed();
    }

    private void applyUrlStyle(WacWebViewContext wacWebViewContext, String url) {
        Uri uri = BBSUrlUtils.parseUri(url);
        if (uri != null && BBSUrlUtils.isBbsUrl(url)) {
            if (TextUtils.equals(uri.getPath(), "/app/group") || TextUtils.equals(uri.getPath(), "/app/tag")) {
                String tagIdString = uri.getQueryParameter("tagId");
                if (!TextUtils.isEmpty(tagIdString)) {
                    int tag;
                    try {
                        tag = Integer.parseInt(tagIdString);
                    } catch (NumberFormatException e) {
                        // A non-numeric tagId leaves the bar unchanged.
                        return;
                    }
                    // The double modulo keeps the index in 0..4 even for negative ids: tagId 7
                    // gives 7 % 5 = 2, and tagId -3 gives (-3 + 5) % 5 = 2.
                    int color = actionBarColors[(tag % actionBarColors.length + actionBarColors.length) % actionBarColors.length];
                    // The tag color is passed as both background and title color, which takes the
                    // save branch in applyBarColors.
                    this.applyBarColors(wacWebViewContext, color, color);
                }
            } else if (TextUtils.equals(uri.getPath(), "/app/home")) {
                // A title color of 0 takes the restore branch, so leaving a tag page brings back
                // the saved title and divider colors.
                this.setActionBarColor(wacWebViewContext, Color.parseColor("#e2d3cd"));
            } else if (BBSLibConfig.isSdkMode()) {
                // Outside SDK mode, other forum pages keep whatever bar style they already have.
                this.setActionBarColor(wacWebViewContext, Color.WHITE);
            }
        }
    }

    private void setActionBarColor(WacWebViewContext wacWebViewContext, int actionBarColor) {
        this.applyBarColors(wacWebViewContext, actionBarColor, 0);
    }

    /**
     * The style is WHITE only when the background is exactly white; every other color, including
     * the palette colors, gets BLUE.
     */
    private void applyBarColors(WacWebViewContext wacWebViewContext, int actionBarColor, int titleColor) {
        NavBar navBar = wacWebViewContext.getHost().getNavBar();
        NavBarOption option = navBar.getOption();
        if (actionBarColor == Color.WHITE) {
            option.style = NavBarOption.Style.WHITE;
        } else {
            option.style = NavBarOption.Style.BLUE;
        }

        option.backgroundColor = actionBarColor;
        // The current title and divider colors are saved before they are first overwritten, so a
        // later non-tag page can restore them. A saved value of 0 counts as nothing saved.
        if (titleColor != 0) {
            if (wacWebViewContext.getDataStore().getInt("LAST_TITLE_COLOR", 0) == 0) {
                wacWebViewContext.getDataStore().put("LAST_TITLE_COLOR", option.titleColor);
                wacWebViewContext.getDataStore().put("LAST_DIVIDER_COLOR", option.dividerColor);
            }
            option.titleColor = titleColor;
            option.dividerColor = titleColor;
        } else {
            // A backup of 0 means nothing was saved, so the current colors stay. For example, tag
            // page A saves the defaults, tag page B leaves them alone because they are non-zero,
            // and then the home page restores them.
            int titleColorBackup = wacWebViewContext.getDataStore().getInt("LAST_TITLE_COLOR", 0);
            int dividerColorBackup = wacWebViewContext.getDataStore().getInt("LAST_DIVIDER_COLOR", 0);
            if (titleColorBackup != 0) {
                option.titleColor = titleColorBackup;
            }

            if (dividerColorBackup != 0) {
                option.dividerColor = dividerColorBackup;
            }
            // Both keys are reset to 0 after restoring, so the next tag page saves the colors in
            // force at that moment.
            wacWebViewContext.getDataStore().put("LAST_TITLE_COLOR", 0);
            wacWebViewContext.getDataStore().put("LAST_DIVIDER_COLOR", 0);
        }

        // The option is only edited in place above; update is what applies it to the bar.
        navBar.update(wacWebViewContext, option);
    }

}
