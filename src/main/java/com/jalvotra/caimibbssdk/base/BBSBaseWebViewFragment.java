/*
 * Routes links tapped inside the forum web pages: it either handles them natively or passes them
 * on to the base web view fragment. shouldOverrideUrlLoading runs a fixed chain of checks. First,
 * on the nickname screen it closes the page for any link other than the nickname editor. Next come
 * @-mention links and quoted replies, which open the post editor. After that, any hierarchical
 * link without popup=1 is passed to a hosting browse activity. Last, stock links with full stock
 * data open the native stock page, and anything not handled by then goes to the superclass. The
 * fragment also tags the user agent and opens new pages in a separate browse activity.
 */
package com.jalvotra.caimibbssdk.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.app.activity.BBSBrowseActivity;
import com.jalvotra.caimibbssdk.app.activity.BBSChangeNameActivity;
import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.link.vo.TDStockData;
import com.lanrovan.wacwebview.WvWebViewFragment;
import com.lanrovan.wacwebview.util.UrlRouter2;

import java.net.URLDecoder;

public class BBSBaseWebViewFragment extends WvWebViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view is only available after the superclass has built the view, so the user
        // agent suffix is appended afterwards.
        View viewContainer = super.onCreateView(inflater, container, savedInstanceState);
        getWebView().getSettings().setUserAgentString(getWebView().getSettings().getUserAgentString() + " sdk_forum/1.0");
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports status 0 through the inherited callbackWithStatus on every resume.
        callbackWithStatus(0);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The checks below run in order, and the first one that returns true ends the method.
        Uri uri = Uri.parse(url);
        // 修改昵称时拦截所有连接,不跳转
        if (getActivity() instanceof BBSChangeNameActivity
                && (uri.getPath() == null || !uri.getPath().endsWith("editNickname.action"))) {
            // A path of null also counts as "not the nickname editor", so a link without a path
            // closes the screen too.
            onUrlIntercepted();
            return true;
        } else if (uri.getScheme().equals("lanrovan") && uri.getHost().equals("forumdiscuss")) {
            // lanrovan://forumdiscuss?at=...
            // 触发一个@某人的请求
            String name = URLDecoder.decode(uri.getQueryParameter("at").substring(1));
            // The first character of the at value is dropped before URL-decoding, and the result
            // is prefilled in the post editor (page_type 6, request code 101).
            Intent postIntent = new Intent(getActivity(), BBSPostActivity.class);
            postIntent.putExtra("page_type", 6);
            postIntent.putExtra("auto_at", name);
            getActivity().startActivityForResult(postIntent, 101);
            return true;
        } else if (uri.getPath() != null && uri.getPath().endsWith("threadReply")) {
            // 回复帖子中的引用
            String repquote = uri.getQueryParameter("repquote");
            String tid = uri.getQueryParameter("tid");
            // Both tid and repquote must be non-empty. If either is missing, this branch does not
            // return and the link falls through to the later checks.
            if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(repquote)) {
                // 未登录时提示并跳转到登录界面
                if (!BBSApplication.isLoggedIn()) {
                    BBSUIHelper.showToast(getActivity(), getString(R.string.bbs_DoLogin));
                    JumpLink.openLinkDefault(getActivity(), "lanrovan://login", null);
                } else {
                    Intent postIntent = new Intent(getActivity(), BBSPostActivity.class);
                    postIntent.putExtra("page_type", 3);
                    postIntent.putExtra("thread_repquote_id", repquote);
                    postIntent.putExtra("thread_weibo_id", tid);
                    getActivity().startActivityForResult(postIntent, 102);
                }
                // The link is consumed whether or not the user was logged in, so the web view
                // never loads it itself.
                return true;
            }
        }

        // This does not return: after the browse activity parses the URL, the stock check and the
        // superclass still decide whether the link loads.
        if (uri.isHierarchical() && (uri.getQueryParameter("popup") == null || !uri.getQueryParameter("popup").equals("1"))) {
            if (getActivity() instanceof BBSBrowseActivity) {
                ((BBSBrowseActivity) getActivity()).parseUrl(url);
            }
        }

        //此处拦截wacai://stockdetail及profile页中带股票信息参数的链接进行跳转
        if (uri.getPath() != null && uri.getPath().endsWith("m/profile") || uri.getScheme().equals("lanrovan") && uri.getHost().equals("stockdetail")) {

            String stockName = uri.getQueryParameter("name");
            String stockCode = uri.getQueryParameter("code");
            //没有"market"时取"mc"
            String stockMarket = uri.getQueryParameter("market") == null ? uri.getQueryParameter("mc") : uri.getQueryParameter("market");
            String imc = uri.getQueryParameter("imc");

            boolean hasStockInfoFromOthers = !TextUtils.isEmpty(stockName)
                    && !TextUtils.isEmpty(stockCode)
                    && !TextUtils.isEmpty(stockMarket)
                    && !TextUtils.isEmpty(imc);
            // All four of name, code, market (or mc) and imc must be non-empty, and the app must
            // not be in its test environment. Otherwise the link goes to the superclass.
            if (hasStockInfoFromOthers && !SDKManager.getInstance().getExtractor().isTestEnv()) {
                TDStockData stockData = new TDStockData();
                stockData.name = uri.getQueryParameter("name");
                stockData.code = uri.getQueryParameter("code");
                stockData.market = stockMarket;
                stockData.imc = uri.getQueryParameter("imc");
                //本地私有协议跳转
                JumpLink.openLinkDefault(getActivity(), "lanrovan://stockdetail", stockData);
                return true;
            }
        }
        boolean ignoreLinks = super.shouldOverrideUrlLoading(view, url);

        return ignoreLinks;
    }

    /**
     * Closes the screen once a link other than the nickname editor's is reached.
     */
    protected void onUrlIntercepted() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openInNewPage(String s) {
        // The URL is encoded with UrlRouter2 before it is stored under from_url.
        Intent childWebIntent = new Intent(getActivity(), BBSBrowseActivity.class);
        childWebIntent.putExtra("from_url", new UrlRouter2().encodeUrl(s));
        startActivity(childWebIntent);
    }

    public static BBSBaseWebViewFragment newInstance(String url) {
        BBSBaseWebViewFragment fragment = new BBSBaseWebViewFragment();

        Bundle args = new Bundle();
        // The URL is stored under the same from_url key that openInNewPage uses, but here it is
        // not encoded.
        args.putString("from_url", url);
        fragment.setArguments(args);

        return fragment;
    }
}
