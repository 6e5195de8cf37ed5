/*
 * Hosts a fund-trading flow inside web views and connects those pages to plugin updates and a
 * payment plugin. On start it checks the network and the storage base directory, then asks
 * SeltadexSdkWbPluginVerification whether the plugins need an update. If an update is needed it
 * first runs one under a progress dialog; otherwise, or once the update is done, doAction loads
 * the plugin page chosen by the fragment arguments. Each page gets the trade parameters as JSON
 * when it finishes loading. Local page URLs are rewritten to files under the storage base
 * directory, and in separate-web-view mode each one is pushed onto a stack of views that back
 * navigation pops. A payment request starts an external activity, and its result is passed back to
 * the page on the next onResume.
 */
package com.seltadex.sdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;
import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayResult;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.utils.SeltadexSdkClipboardUtil;
import com.seltadex.sdk.utils.SeltadexSdkNetWorkUtil;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;
import com.seltadex.sdk.widget.SeltadexSdkWebChromeClient;
import com.seltadex.sdk.widget.SeltadexSdkWebView;
import com.seltadex.sdk.widget.SeltadexSdkWebViewClient;

import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses must supply doQuitSdk and may override getLoadingView; the fragment is itself the
 * event handler for its web view client and the listener given to executeUpdate.
 */
public abstract class SeltadexSdkFundTradingFragment extends Fragment implements
        KeyEvent.Callback, SeltadexSdkWbPluginVerification.ISeltadexUpdateListener,
        SeltadexSdkWebViewClient.ISeltadexSdkWebViewClientEvtHandler {
    private static final String LogTag = SeltadexSdkFundTradingFragment.class
            .getName();
    /**
     * Trade parameter JSON waiting for the next finished page; "" means nothing is pending.
     */
    private AtomicReference<String> mNecessaryData;
    /**
     * Web views that have been attached, in push order; the last one pushed is the visible page.
     */
    private Stack<SeltadexSdkWebView> mWebViewContainer;
    private SeltadexSdkWebViewClient mWebViewClient;
    private SeltadexSdkWebChromeClient mWebWebChromeClient;
    /**
     * Original local-page URL last handled by shouldOverrideUrlLoading, kept so onPageStarted on
     * old platforms does not handle the same load twice.
     */
    private AtomicReference<String> mLastOverrideUrl;

    private Activity mActivity;
    private FrameLayout mContentView;
    private View mLoadingView;
    private Animation mAnimationPageEnter, mAnimationPageLeave;
    private ProgressDialog mProgressDialog;
    private AlertDialog mAlertDialog;
    /**
     * The most recently created web view; it gets the plugin page and the payment callback script.
     */
    private SeltadexSdkWebView mWebView;

    private String dialogTitle = "基金交易";
    /**
     * While true, update-failure dialogs offer no details button with the stack trace.
     */
    private boolean disableShowDetailError = true;
    /**
     * Set when the update dialog is shown, so the first attach after an update plays the enter
     * animation.
     */
    private AtomicBoolean needUpdated = new AtomicBoolean(false);
    /**
     * Set when the payment plugin is launched and consumed by backPassChinaPayResult, so a result
     * is forwarded at most once per launch.
     */
    private AtomicBoolean acquiringChinaPayResult=new AtomicBoolean(false);
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it.
     */
    private Handler mHandler = new Handler();
    private SeltadexSdkWbPluginVerification verification;
    /**
     * Stays null until setDataBridge is called.
     */
    private SeltadexSdkDataBridgeProxy dataBridgeProxy;
    /**
     * One delegate instance is shared by every web view this fragment creates.
     */
    private ChinaPaySdkDelegate cpay = new ChinaPaySdkDelegate();

    protected String getDialogTitle() {
        return dialogTitle;
    }

    public void setDisableShowError(boolean disableShowError) {
        this.disableShowDetailError = disableShowError;
    }

    /**
     * Call before onActivityCreated: each web view is given the proxy at creation time, so views
     * made earlier keep the old proxy, or null.
     */
    public void setDataBridge(ISeltadexSdkDataBridge dataBridge) {
        this.dataBridgeProxy = new SeltadexSdkDataBridgeProxy(dataBridge);
    }

    /**
     * Every exit path (dialog buttons, back key with no history, goBack failures) ends here.
     */
    public void quitSdk() {
        doQuitSdk();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on mActivity having been set by onAttach, which runs before onCreate.
        mWebViewClient = new SeltadexSdkWebViewClient(mActivity);
        mWebViewClient.setWebViewEvtHandler(this);
        mWebWebChromeClient = new SeltadexSdkWebChromeClient();
        mNecessaryData = new AtomicReference<String>("");
        mLastOverrideUrl = new AtomicReference<String>("");
        mWebViewContainer = new Stack<SeltadexSdkWebView>();
        // Null by default, in which case nothing is shown before the first web view is attached.
        mLoadingView = getLoadingView();
        verification = SeltadexSdkWbPluginVerification.getInstance(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Root of all content: the loading view is added first and web views are stacked over it,
        // so the last child is always the visible page.
        mContentView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(lp);
        return mContentView;
    }

    /**
     * A null or empty message shows nothing and does not quit; otherwise the dialog cannot be
     * cancelled and its only button quits the SDK.
     */
    public void showAlertDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (!TextUtils.isEmpty(getDialogTitle())) {
                builder.setTitle(getDialogTitle());
            }
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            quitSdk();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any payment result is forwarded only for a launch made after this point.
        acquiringChinaPayResult.set(false);
        if (null != mLoadingView)
            mContentView.addView(mLoadingView);
        // Created here but only attached to mContentView later by doFundTrading or
        // doTraditionalFundTrading.
        mWebView = createAndInitiateSeltadexSdkWebView();
        // 检查网络状况
        if (!SeltadexSdkNetWorkUtil.isConnected(getActivity())) {
            showAlertDialog("无法连接服务器，请检查网络连接");
            SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag,
                    "无法连接服务器，请检查网络连接");
            return;
        }

        if (!SeltadexSdkSdCardUtil.existBaseDir(getActivity())) {
            showAlertDialog("未检测到SD卡，请检查设置");
            SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag,
                    "未检测到SD卡，请检查设置");
            return;
        }
        // Only informs the user and logs; the update flow continues the same way.
        if (SeltadexSdkEnv.isBackupUpdate()) {
            Toast toast = Toast.makeText(getActivity(), "当前从【测试服务器】更新交易插件\n"
                    + "切换到【正式地址】不会弹出此提示", Toast.LENGTH_LONG);
            toast.show();
            SeltadexSdkLogger.getInstance().log(Log.INFO, LogTag,
                    "当前从【测试服务器】更新交易插件，切换到【正式地址】不会弹出此提示");
        }
        // Exactly one path leads on: onCheckDone loads the page now, onCheckNeedUpdate offers an
        // update, onCheckFailed shows the error and quits on confirm.
        verification
                .checkPluginsNeedUpdate(new SeltadexSdkWbPluginVerification.ISeltadexCheckUpdateListener() {
                    @Override
                    public void onCheckNeedUpdate(SeltadexSdkWbPluginVerification.CheckAssetsResult result,
                            final UpdateManifestBean updateManifestBean,
                            Object object) {
                        // Posted to mHandler so the dialog is built on the handler's thread, and
                        // canContinue is checked there because the activity may finish before the
                        // post runs.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (canContinue()) {
                                    needUpdated.set(true);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            mActivity);
                                    if (!TextUtils
                                            .isEmpty(getDialogTitle())) {
                                        builder.setTitle(getDialogTitle());
                                    }
                                    // Uses the manifest's own description when present, and
                                    // otherwise a generic prompt asking whether to update.
                                    String describe = null != updateManifestBean
                                            && !TextUtils
                                                    .isEmpty(updateManifestBean
                                                            .getUpdateDescribe()) ? updateManifestBean
                                            .getUpdateDescribe() : "基金交易插件有更新，是否更新？";
                                    builder.setMessage(describe);
                                    builder.setPositiveButton(
                                            "立即更新",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    // Hands this fragment as listener, so progress goes
                                                    // to onUpdateStart, onUpdateProgress and
                                                    // onUpdateFinish, and the page is loaded from
                                                    // onUpdateDone.
                                                    verification.executeUpdate(
                                                            updateManifestBean
                                                                    .getUpdateURL(),
                                                            SeltadexSdkFundTradingFragment.this);
                                                }
                                            });
                                    builder.setNegativeButton("暂不更新",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    quitSdk();
                                                }
                                            });
                                    // The back key cancels the dialog and onCancel quits, just
                                    // like the decline button; touching outside is disabled below.
                                    builder.setCancelable(true);
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(
                                                DialogInterface dialog) {
                                            dialog.dismiss();
                                            quitSdk();
                                        }
                                    });

                                    mAlertDialog = builder.create();
                                    mAlertDialog
                                            .setCanceledOnTouchOutside(false);
                                    mAlertDialog.show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCheckFailed(final String description,
                            final Throwable exception, Object object) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (canContinue()) {
                                    showAlertDialog(description);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCheckDone(Object object) {
                        // No update needed: doAction posts the page load to mHandler itself, so no
                        // post is needed here.
                        if (canContinue()) {
                            doAction();
                        }
                    }
                });
    }

    /**
     * Called by quitSdk; the subclass decides how to remove or finish the hosting UI.
     */
    public abstract void doQuitSdk();

    public void setPageAnimation(Animation pageEnterAnimation,
            Animation pageLeaveAnimation) {
        this.mAnimationPageEnter = pageEnterAnimation;
        this.mAnimationPageLeave = pageLeaveAnimation;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * The arguments are read by getArguments only when doAction runs, so they must be set before
     * the update check ends.
     */
    public void setFundTradingArguments(Bundle bundle) {
        this.setArguments(bundle);
    }

    public void cancelDownloading() {
        this.verification.cancelDownloading();
    }

    @SuppressLint({ "InlinedApi", "NewApi" })
    protected SeltadexSdkWebView createAndInitiateSeltadexSdkWebView() {
        SeltadexSdkWebView webView = new SeltadexSdkWebView(mActivity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        webView.initWebViewInfo(this.dataBridgeProxy, this.cpay);
        webView.setWebViewDelegator(new SeltadexSdkWebView.ISeltadexSdkWebViewDelegator() {
            @Override
            public void goBack(SeltadexSdkWebView webView) {
                // Local storage is cleared before the view is dropped so that the next page does
                // not see it.
                webView.clearLocalStorage();
                showPageLeaveAnim(webView);
                mContentView.removeView(webView);
                mWebViewContainer.remove(webView);
            }

            @Override
            public boolean canGoBack(SeltadexSdkWebView webView) {
                // Requires more than one stacked view, so the root view is never popped by the
                // page; with one left, back leads to quitting.
                return mWebViewContainer.size() > 1;
            }

            @Override
            public void quitSdk(SeltadexSdkWebView webView) {
                SeltadexSdkFundTradingFragment.this.quitSdk();
            }
        });
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebWebChromeClient);
        return webView;
    }

    protected void showPageEnterAnim(View window) {
        if (null != mAnimationPageEnter) {
            // The same Animation objects are reused across views, so the offset is reset before
            // each start.
            mAnimationPageEnter.setStartOffset(0);
            window.startAnimation(mAnimationPageEnter);
        }
    }

    protected void showPageLeaveAnim(View window) {
        if (null != mAnimationPageLeave) {
            mAnimationPageLeave.setStartOffset(0);
            window.startAnimation(mAnimationPageLeave);
        }
    }

    /**
     * 打开新的web 页面
     * 
     * @param url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView viewer, String url,
            SeltadexSdkWebViewClient client) {
        if (url.startsWith("http://smbclient.localpage/")) {
            // Stores the URL before it is rewritten, because onPageStarted compares against the
            // original form.
            mLastOverrideUrl.set(url);
            url = url.replace("http://smbclient.localpage/",
                    SeltadexSdkSdCardUtil.locateHtmlFilePath(mActivity));
            // In separate mode each local page gets a new view pushed on top of the stack, so back
            // navigation removes it; otherwise the current view is reused and its history handles
            // back.
            if (SeltadexSdkEnv.isSeperateWebView()) {
                final SeltadexSdkWebView webView = createAndInitiateSeltadexSdkWebView();
                if (!mWebViewContainer.contains(webView)) {
                    mContentView.addView(webView);
                    mWebViewContainer.add(webView);
                    mWebView = webView;
                    webView.requestFocus();
                    showPageEnterAnim(webView);
                    webView.loadUrl(url);
                }
            } else {
                viewer.requestFocus();
                viewer.loadUrl(url);
            }
        } else if (url.startsWith("tel:") || url.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            mActivity.startActivity(intent);
        } else {
            // Any other URL is loaded unchanged into the view that asked for it.
            viewer.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url,
            SeltadexSdkWebViewClient client) {
        // getAndSet hands the data to only one page: the first page to finish after doFundTrading
        // stores it. Pages that finish later get "undefined".
        String data = mNecessaryData.getAndSet("");
        String javascript;
        if (TextUtils.isEmpty(data)) {
            data = "undefined";
        }
        // The plugin version decides the form of the argument: version 2 passes the data as a
        // script expression, and every other version passes it as a quoted string.
        switch (SeltadexSdkEnv.getWBPluginVersion()) {
        case 2:
               // Inserts the JSON raw, so {"fund":"1"} becomes setNecessaryData({"fund":"1"}) and
               // the page gets an object; with no data the call is setNecessaryData(undefined).
               javascript = String
                    .format("javascript:if (typeof setNecessaryData == 'function') { setNecessaryData(%s); }",
                            data);
            break;
        case 1:
        default:
            // Wraps the escaped text in single quotes, so the page gets a string; with no data it
            // gets the string 'undefined', not the undefined value.
            javascript = String
                    .format("javascript:if (typeof setNecessaryData == 'function') { setNecessaryData('%s'); }",
                            escapeJavaScriptString(data));
            break;
        }
        // The typeof guard makes pages without setNecessaryData ignore the call instead of raising
        // a script error.
        view.loadUrl(javascript);
    }

    /**
     * Makes text safe to sit inside a single- or double-quoted script literal, for example it's\n
     * becomes it\'s\\n. Characters not handled below, such as tabs, are copied unchanged.
     */
    private static String escapeJavaScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '\'':
                sb.append("\\'");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            // Escaped because these two separators end a string literal in older JavaScript
            // engines, just like a newline.
            case '\u2028':
                sb.append("\\u2028");
                break;
            case '\u2029':
                sb.append("\\u2029");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onPageStarted(WebView viewer, String url, Bitmap icon,
            SeltadexSdkWebViewClient client) {
        // Only below API 11: catches local-page loads that reach onPageStarted without having just
        // passed through shouldOverrideUrlLoading.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            if (url.startsWith("http://smbclient.localpage/")
                    && (!mLastOverrideUrl.getAndSet("").equals(url))) {
                url = url.replace(
                        "http://smbclient.localpage/",
                        SeltadexSdkSdCardUtil.locateHtmlFilePath(mActivity));
                // Stops the load of the raw local-page URL before loading the rewritten file path,
                // in a new stacked view or in the same view.
                viewer.stopLoading();
                if (SeltadexSdkEnv.isSeperateWebView()) {
                    SeltadexSdkWebView webView = createAndInitiateSeltadexSdkWebView();
                    mContentView.addView(webView);
                    mWebViewContainer.add(webView);
                    mWebView = webView;
                    webView.requestFocus();
                    showPageEnterAnim(webView);
                    webView.loadUrl(url);
                } else {
                    viewer.requestFocus();
                    viewer.loadUrl(url);
                }
            }
        }
    }

    /**
     * True when the top child is a WebView that has history or when more than one view is stacked;
     * with only the loading view or nothing attached, back quits.
     */
    public boolean fragCanGoBack() {
        View topView = getTopView();
        boolean result = null != topView
                && ((topView instanceof WebView && ((WebView) topView).canGoBack())
                        || mWebViewContainer.size() > 1);
        return result;
    }

    /**
     * Returns null when mContentView has no children.
     */
    private View getTopView() {
        View topView = null;
        if (mContentView.getChildCount() != 0) {
            topView = mContentView.getChildAt(mContentView.getChildCount() - 1);
        }
        return topView;
    }

    /**
     * Hook for subclasses; a non-null view is added under all web views in onActivityCreated.
     */
    public View getLoadingView() {
        return null;
    }

    protected void showCustomProgressDialog(Context context, String content) {
        // Each call replaces mProgressDialog, so dismiss and setMessage always act on the latest
        // dialog.
        mProgressDialog = ProgressDialog.show(context, getDialogTitle(),
                content);
    }

    protected void dismissCustomProgressDialog() {
        // Throws if no dialog was ever shown; the callers catch and log this.
        mProgressDialog.dismiss();
    }

    /**
     * 允许显示进度条的时候显示
     */
    private void showProgressDialog() {
        try {
            showCustomProgressDialog(mActivity, "交易功能更新中，请稍候..");
        } catch (Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
        }
    }

    /**
     * 允许显示进度条的时候关闭
     */
    private void dismissProgressDialog(int delay) {
        // The delay lets the 100% text stay visible before the dialog closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissCustomProgressDialog();
                } catch (Exception e) {
                    SeltadexSdkLogger.getInstance().logThrowable(Log.WARN,
                            LogTag, e);
                }
            }
        }, delay);
    }

    private void setProgressDialogText(String text) {
        try {
            mProgressDialog.setMessage(text);
        } catch (Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
        }
    }

    /**
     * An empty stack quits at once. A top WebView steps back in its own history; any other top
     * view is animated out and removed. Any exception also quits.
     */
    public void fragGoBack() {
        try {
            if (mWebViewContainer.size() == 0) {
                quitSdk();
                return;
            }
            View topView = getTopView();
            if (topView instanceof WebView) {
                ((WebView) topView).goBack();
            } else {
                showPageLeaveAnim(topView);
                mContentView.removeView(topView);
                mWebViewContainer.remove(topView);
                if (topView == mWebView) {
                    mWebViewClient = null;
                }
            }
        } catch (Exception e) {
            quitSdk();
        }
    }

    /*
     * 返回键盘事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it navigates when fragCanGoBack allows and otherwise quits; all
        // other keys are left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragCanGoBack()) {
                fragGoBack();
            } else {
                quitSdk();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 开执行界面的方法
     */
    protected final void doAction() {
        // Posted so the page is always loaded on the handler's thread, since onCheckDone and
        // onUpdateDone may arrive on another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (SeltadexSdkEnv.getWBPluginVersion()) {
                case 2:
                    doFundTrading();
                    break;
                case 1:
                default:
                    doTraditionalFundTrading();
                    break;
                }
            }
        });
    }

    /**
     * FundTrading PluginVersion == 2
     */
    protected final void doFundTrading() 
    {
        try 
        {
            // Plugin version 2 path: the JSON is stored before the page load starts so that
            // onPageFinished finds it waiting. Missing parameters leave "", which the page sees as
            // undefined.
            Bundle bundle = getArguments();
            SeltadexSdkFundTradingFunction tradingFunction = SeltadexSdkFundTradingHelper.getTradingFunction(bundle);
            SeltadexSdkTradeParamBase tradingParam = SeltadexSdkFundTradingHelper
                    .getTradingParam(bundle, tradingFunction,
                            SeltadexSdkTradeParamBase.class);
            mNecessaryData
                    .set(null == tradingParam ? "" : tradingParam
                            .toJsonString());
            SeltadexSdkLogger.getInstance().log(
                    Log.DEBUG,
                    LogTag,
                    "FundTradingFunction 2.0: => " + tradingFunction);
            SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,"NecessaryData => data:" + mNecessaryData.get());

            // Attaches and pushes the initial view only once; later calls just reload it. The
            // enter animation plays only on the first attach after an update.
            if (mWebView instanceof SeltadexSdkWebView) 
            {
                final SeltadexSdkWebView webView = mWebView;
                if (!mWebViewContainer.contains(webView)) 
                {
                    mContentView.addView(webView);
                    mWebViewContainer.add(webView);
                    if (needUpdated.getAndSet(false)) 
                    {
                        showPageEnterAnim(webView);
                    }
                }
            }
            // Exceptions from argument parsing or loading are only logged, leaving the loading
            // view on screen.
            mWebView.loadSeltadexSdkPluginPage(tradingFunction);
        } 
        catch(Exception exception) 
        {
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, exception);
        }
    }

    /**
     * FundTrading PluginVersion == 1
     */
    protected final void doTraditionalFundTrading() 
    {
        try 
        {
            // Plugin version 1 path; same steps as version 2, and the difference lies in how
            // onPageFinished passes the stored JSON to the page.
            Bundle bundle = getArguments();
            SeltadexSdkFundTradingFunction tradingFunction = SeltadexSdkFundTradingHelper
                    .getTradingFunction(bundle);
            SeltadexSdkTradeParamBase tradingParam = SeltadexSdkFundTradingHelper
                    .getTradingParam(bundle, tradingFunction,
                            SeltadexSdkTradeParamBase.class);
            mNecessaryData
                    .set(null == tradingParam ? "" : tradingParam
                            .toJsonString());
            SeltadexSdkLogger.getInstance().log(
                    Log.DEBUG,
                    LogTag,
                    "FundTradingFunction 1.0: => " + tradingFunction);
            SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
                    "NecessaryData => " + mNecessaryData.get());

            if (mWebView instanceof SeltadexSdkWebView) 
            {
                final SeltadexSdkWebView webView = mWebView;
                if (!mWebViewContainer.contains(webView)) 
                {
                    mContentView.addView(webView);
                    mWebViewContainer.add(webView);
                    if (needUpdated.getAndSet(false)) 
                    {
                        showPageEnterAnim(webView);
                    }
                }
            }
            mWebView.loadSeltadexSdkPluginPage(tradingFunction);
        } 
        catch (Exception exception) 
        {
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag,
                    exception);
        }
    }

    @Override
    public void onUpdateFailed(final String description,
            final Throwable exception, Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the activity finished before the post ran, since a dialog cannot be
                // shown without one.
                if (!canContinue()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                if (!TextUtils.isEmpty(getDialogTitle())) {
                    builder.setTitle(getDialogTitle());
                }
                builder.setMessage(description);
                builder.setCancelable(false);
                // The details button opens the full stack trace in ExceptionAlertDialogFragment;
                // its copy button later quits the SDK.
                if (!disableShowDetailError) {
                    builder.setNegativeButton("详情",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    new ExceptionAlertDialogFragment()
                                            .showDialog(
                                                    SeltadexSdkFundTradingFragment.this,
                                                    exception);
                                }
                            });
                }
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // After a failed update the only way forward is quitting; the page
                                // is never loaded.
                                quitSdk();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    @Override
    public void onUpdateDone(Object object) {
        // Waits 1000 ms, the same delay onUpdateFinish gives the progress dialog to close, before
        // the page is loaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doAction();
            }
        }, 1000);
    }

    @Override
    public void onUpdateStart(Object object) {
        showProgressDialog();
    }

    @Override
    public void onUpdateProgress(int progress, int maxprogress, Object object) {
        // Skipped when maxprogress is 0 to avoid dividing by zero; for example 512 of 2048 gives
        // 512*100/2048 = 25, shown as 25%.
        if (0 != maxprogress) {
            setProgressDialogText(String.format("插件下载中，请稍候 %d%%",
                    progress * 100 / maxprogress));
        }
    }

    @Override
    public void onUpdateFinish(Object object) {
        setProgressDialogText(String.format("插件下载中，请稍候 %d%%", 100));
        dismissProgressDialog(1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the payment activity, which is when a
        // pending pay result is forwarded.
        backPassChinaPayResult();

        try {
            // Failures here are only logged, so a manifest request problem never blocks resuming.
            SeltadexSdkWbPluginVerification
                    .getInstance(getActivity()).requestUpdateManifest();
        } catch (Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
        }
    }

    protected void backPassChinaPayResult() {
        try {
            // getAndSet(false) makes sure one launch produces at most one callback, even if the
            // fragment resumes several times.
            if (acquiringChinaPayResult.getAndSet(false)) {
                String result = Utils.getPayResult();
                if (!TextUtils.isEmpty(result)) {
                    SeltadexSdkChinaPayResult ret = SeltadexSdkChinaPayResult
                            .parseChinaPayResult(result);
                    SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
                            result);
                    if (null != mWebView) {
                        // The boolean turns into true or false, giving chinaPayCallBack(true) or
                        // chinaPayCallBack(false) in the page.
                        String js = String.format(Locale.CHINA,
                                "javascript:chinaPayCallBack(%s);",
                                ret.isSuccessed());
                        mWebView.loadUrl(js);
                    }
                }
                // Runs whenever a launch was pending, even when the result was empty.
                CPGlobaInfo.init();
            }
        } catch (Exception e) {
            SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean canContinue() {
        // isDestroyed exists only from API 17, so on older devices that part is skipped and only
        // the finishing check applies.
        return (getActivity() != null && !getActivity().isFinishing())
                && (Build.VERSION_CODES.JELLY_BEAN_MR1 > Build.VERSION.SDK_INT || !getActivity()
                        .isDestroyed());
    }

    /**
     * Shows an exception's stack trace in a read-only scrolling field and can copy it to the
     * clipboard.
     */
    public static class ExceptionAlertDialogFragment extends DialogFragment {
        private String TAG = "ExceptionAlertDialogFragment";
        private String dialogTitle = null;
        private EditText mEtDetailMessage;
        String detailMessage = null;
        SeltadexSdkFundTradingFragment fundtradingFragment;

        /**
         * The entry point: message, title and owner are stored only in fields, not in fragment
         * arguments, before the dialog is shown.
         */
        public void showDialog(
                SeltadexSdkFundTradingFragment fundtradingFragment, Throwable exception) {
            try {
                detailMessage = Log.getStackTraceString(exception);
                dialogTitle = fundtradingFragment.getDialogTitle();
                this.fundtradingFragment=fundtradingFragment;
                show(fundtradingFragment.getFragmentManager(), TAG);
            } catch (Exception e) {
                SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The single button copies the trace and then quits through the owning fragment.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setPositiveButton("复制并关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    SeltadexSdkClipboardUtil.copyToClipboard(getActivity(), detailMessage);
                                    fundtradingFragment.quitSdk();
                                }
                            });
            // Set up as read-only, scrollable multi-line text: no cursor, no focus, vertical
            // scrollbar.
            mEtDetailMessage = new EditText(getActivity());
            mEtDetailMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mEtDetailMessage.setCursorVisible(false);
            mEtDetailMessage.setSingleLine(false);
            mEtDetailMessage.setFocusable(false);
            mEtDetailMessage.setFocusableInTouchMode(false);
            mEtDetailMessage.setMovementMethod(ScrollingMovementMethod
                    .getInstance());
            mEtDetailMessage.setVerticalScrollBarEnabled(true);
            builder.setView(mEtDetailMessage);
            if (!TextUtils.isEmpty(dialogTitle)) {
                builder.setTitle(dialogTitle);
            }
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            mEtDetailMessage.setText(detailMessage);
            return dialog;
        }

    }

    /**
     * Payment delegate given to every web view; it starts the external payment activity and marks
     * a result as pending.
     */
    class ChinaPaySdkDelegate implements IChinaPaySdkDelegate {
        @Override
        public void callChinaPayPlugin(SeltadexSdkChinaPayParam cpParam) 
        {
            try 
            {
                SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
                        "Call ChinaPay Sdk..");
                // Set before startActivity so the onResume after returning forwards the result; if
                // starting fails, the flag stays set.
                acquiringChinaPayResult.set(true);

                // 银联新接口参数
                Intent myIntent = new Intent(mActivity, Initialize.class);
                // The order is passed to the payment activity as the "xml" extra.
                String chinaPayOrider = cpParam.toChinaPayLunchPay();
                myIntent.putExtra("xml",chinaPayOrider );
                SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
                        "Order =>" + chinaPayOrider);
                mActivity.startActivity(myIntent);
            } 
            catch (Exception e) 
            {
                SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag,
                        e);
                // Returning here skips the transition override when the launch failed.
                return;
            }
            try 
            {
                // The fade transition is used only when the host set both page animations, and any
                // error from it is ignored.
                if (null != mAnimationPageEnter
                        && null != mAnimationPageLeave) 
                {
                    mActivity.overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            } 
            catch (Exception exception)
            {
                
            }
        }
    }
}
