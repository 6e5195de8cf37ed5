/*
 * Shows a web page taken from the "from_url" intent extra inside a dialog-styled activity, and
 * turns the page's navigations into native actions. Every URL goes first through handleUrl and
 * then through handleCustomUrl: the start URL in initWebView, and each later link through
 * AdWebViewClient.shouldOverrideUrlLoading. The WebView loads a URL only when neither claims it.
 * Login and identity checks run asynchronously and park the target in pendingUrl, which the login
 * listener or onActivityResult replays. Photo picks return through onActivityResult, which starts
 * UploadRunnable on a worker thread that reports to the UI through uploadHandler messages. The
 * flags navigated, reloginPending, skipCallback and backDisabled are shared by these paths and
 * change how results, failures and the back key behave.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.open.IRequestActionListener;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.net.http.SslError;

import com.android.lanrovan.webview.middleware.compat.WvUrlParser;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.jalvotra.financessdk.data.FundData;
import com.jalvotra.financessdk.data.FundTradeData;
import com.lanrovan.finance.useraccount.models.UserAccountModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityWebChromeClient2;
import com.jalvotra.financessdk.manager.FinanceLinkManager;
import unnamed.DefaultValues;
import unnamed.DeviceUtils;
import unnamed.FileUtils4;
import unnamed.ImageUtil;
import unnamed.IntentUtil;
import unnamed.IntentUtils2;
import unnamed.ChoiceDialog2;
import unnamed.BitmapRepository;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.jalvotra.financessdk.widget.LoadingDialog;
import com.jalvotra.financessdk.utils.SDKLog;
import unnamed.NetworkUtil;
import unnamed.ResponseCallback2;
import unnamed.StorageUtils3;
import unnamed.StringResultCallback;
import unnamed.UrlBuilder;
import com.jalvotra.financessdk.UrlDispatchEvent;
import unnamed.UriUtil;
import unnamed.WebJsActions;
import unnamed.WebViewUtils;

/**
 * Implements OnClickListener for the close button and the error layout, and DownloadListener so
 * WebView downloads are handed to an outside viewer.
 */
public class AdDialogActivity extends BaseActivity implements
        View.OnClickListener, DownloadListener {
    protected WebView webView;
    protected LinearLayout loadingLayout;
    protected LinearLayout loadingErrorLayout;
    protected View container;
    protected View btnClose;
    /**
     * Set by the web client's error callbacks while a page loads and cleared in onPageFinished,
     * where it decides whether a retry succeeded.
     */
    boolean hasError = false;
    /**
     * True from onPageStarted until onPageFinished. The delayed "show loading" message checks it,
     * so a page that finishes within the delay never shows the spinner.
     */
    private boolean pageLoading = false;
    /**
     * Becomes true at the first link the page itself navigates to. Before that, a failed login or
     * a canceled trade closes the dialog, because the dialog was opened only for that one action.
     */
    private boolean navigated = false;
    /**
     * Set when a relogin request succeeds, so the next relogin check lets the URL through once
     * instead of asking to log in again, which would loop.
     */
    private boolean reloginPending = false;
    /**
     * When true, the next activity result skips the wacClient_callback JavaScript call and the
     * flag resets itself to false.
     */
    private boolean skipCallback;
    private File photoFile;
    private String photoPath;
    private Thread uploadThread;
    private PhotoParams photoParams;
    /**
     * Guards the error layout's retry: it is set on tap so repeated taps cause only one reload,
     * and cleared in onPageFinished.
     */
    private boolean loadError = false;
    /**
     * Built once in initWebView and sent with every loadUrl call that takes headers.
     */
    private HashMap<String, String> headers;
    /**
     * The last URL reported by onPageStarted or onPageFinished; handleUrl runs a callback function
     * only while this page is internal.
     */
    String currentUrl;
    /**
     * Set from a local broadcast sent by page script. When true, the back key closes the dialog
     * instead of going back in history. It is reset on every page start.
     */
    private boolean backDisabled;
    protected String fromUrl = "";
    private JsActionReceiver jsActionReceiver = new JsActionReceiver();

    /**
     * 加载UI
     */
    private Handler loadingHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 10: // 显示加载框
                    if (pageLoading) {
                        setLoadingVisibility(View.VISIBLE);
                    }
                    break;
                case 11: // 隐藏加载框
                    setLoadingVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Reads photo request options from a takephoto URL's query. A missing or non-numeric size,
     * mode or tipSeconds keeps its default: size 200 (multiplied by 1024 before compression, so
     * 200 becomes 204800), mode 2 and tipSeconds 8. token, tips and uploadUrl stay null when
     * absent.
     */
    class PhotoParams {
        private String token;
        private String tips;
        private int size = 200;
        private int mode = 2;
        private int tipSeconds = 8;
        private String uploadUrl;

        public PhotoParams(Uri uri) {
            token = uri.getQueryParameter("token");
            try {
                size = parseOr(uri.getQueryParameter("size"), size);
                mode = parseOr(uri.getQueryParameter("mode"), mode);
                tipSeconds = parseOr(uri.getQueryParameter("tipSeconds"), tipSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tips = uri.getQueryParameter("tips");
            uploadUrl = uri.getQueryParameter("uploadUrl");
        }

        /**
         * Returns def for null or non-integer text; for example "abc" gives def and "300" gives
         * 300.
         */
        private int parseOr(String val, int def) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
                return def;
            }
        }

        public String getToken() {
            return token;
        }

        public int getSize() {
            return size;
        }

        public int getMode() {
            return mode;
        }

        public String getTips() {
            return tips;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public int getTipSeconds() {
            return tipSeconds;
        }
    }

    /**
     * Runs on the worker thread started by startUploadThread and reports to the UI only through
     * uploadHandler: 4 for no network, 0 to show the dialog, then 1 to dismiss it followed by 2 on
     * success or 3 on failure.
     */
    class UploadRunnable implements Runnable {

        private PhotoParams params;

        public UploadRunnable(PhotoParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            if (!NetworkUtil.isNetworkAvailable()) {
                uploadHandler.sendEmptyMessage(4);
            } else {
                try {
                    uploadHandler.sendEmptyMessage(0);
                    // photoFile is resolved again from photoPath, which launchCamera or
                    // launchGallery set before the picker opened; in the gallery case
                    // saveUriToFile has already filled it.
                    photoFile = DeviceUtils.getPhotoFile(photoPath);
                    // Orientation is fixed in place first, then the same path is rewritten by
                    // saveJpeg with the size option times 1024 as its limit argument.
                    ImageUtil.fixFileOrientation(photoFile.getAbsolutePath());
                    // 压缩图片
                    ImageUtil.saveJpeg(BitmapRepository.getInstance()
                                    .getBitmap(photoFile.getAbsolutePath(), true),
                            photoFile.getAbsolutePath(), params.getSize() * 1024);
                    // The token is passed both to the upload request and to the callback. On
                    // success the page receives the returned name and content through two
                    // JavaScript functions.
                    SDKGlobalConfig.getRemoteClient().uploadImage(params.getUploadUrl(),
                            params.getToken(), new File(photoFile.getAbsolutePath()),
                            new StringResultCallback(params.getToken()) {
                                @Override
                                public void onFinish(boolean canceled, boolean succeed,
                                                       StringResult result, String message) {
                                    uploadHandler.sendEmptyMessage(1);
                                    if (succeed) {
                                        webView.loadUrl("javascript:refreshImage(\"" + result.name
                                                + "\");");
                                        webView.loadUrl("javascript:bbsrefreshImage(\""
                                                + result.content + "\");");
                                        uploadHandler.sendEmptyMessage(2);
                                    } else {
                                        uploadHandler.sendEmptyMessage(3);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including an Error thrown while decoding, still dismisses the
                    // dialog first and then reports failure, in the same order the callback uses.
                    uploadHandler.sendEmptyMessage(1);
                    uploadHandler.sendEmptyMessage(3);
                } catch (Error e) {
                    e.printStackTrace();
                    uploadHandler.sendEmptyMessage(1);
                    uploadHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Receives local broadcasts for the action registered in onCreate. Only the set-close type is
     * acted on: its boolean extra, false when absent, becomes backDisabled.
     */
    class JsActionReceiver extends BroadcastReceiver {

        private JsActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("lanrovan_finance_web_js_action_type");
            if (!TextUtils.isEmpty(action)) {
                if ("lanrovan_finance_web_js_action_set_close".equalsIgnoreCase(action)) {
                    boolean value = intent.getBooleanExtra("lanrovan_finance_web_js_action_value", false);
                    setBackDisabled(value);
                }
            }
        }
    }

    private void setLoadingVisibility(int visibility) {
        // The null check covers calls that arrive before initViews has run.
        if (null != loadingLayout) {
            loadingLayout.setVisibility(visibility);
        }
    }

    /**
     * Read by request 108 in onActivityResult; while it is null, that request shows a failure
     * toast.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Created on the main thread, so messages sent by UploadRunnable do their UI work there.
     * Codes: 0 start, 1 end, 2 success toast, 3 failure toast, 4 no network. Messages are ignored
     * once the activity is finishing.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0: // 开始上传
                    showUploadDialog();
                    break;
                case 1: // 上传结束
                    dismissUploadDialog();
                    break;
                case 2: // 上传成功
                    JalvotraFundEnv.getUserToast().logEventCount(
                            JalvotraFundEnv.getAppContext().getString(
                                    R.string.fin_sdk_update_picture_success), R.drawable.fin_sdk_icon_success);
                    break;
                case 4: // 无网络
                    JalvotraFundEnv.getUserToast().showToast(
                            JalvotraFundEnv.getAppContext().getString(
                                    R.string.fin_sdk_txtNoNetworkPrompt));
                    break;
                case 3: // 上传失败
                    JalvotraFundEnv.getUserToast().showToast(
                            JalvotraFundEnv.getAppContext().getString(
                                    R.string.fin_sdk_update_picture_error));
                    break;
            }

        }

    };

    protected void setBackDisabled(boolean disabled) {
        backDisabled = disabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this call comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        fromUrl = getFromUrl();
        // Without a start URL there is nothing to show, so the activity closes before the views,
        // WebView and receiver are set up.
        if (TextUtils.isEmpty(fromUrl)) {
            finish();
            return;
        }
        initViews();
        initWebView();
        registerJsReceiver();
    }

    private void registerJsReceiver() {
        IntentFilter filter = new IntentFilter(
                "lanrovan_finance_web_js_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(jsActionReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Goes back in page history unless the page has disabled that or there is no history;
        // otherwise it closes the dialog.
        if (!backDisabled && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.llLoading);
        loadingErrorLayout = (LinearLayout) findViewById(R.id.llLoadingError);
        webView = (WebView) findViewById(R.id.webView);
        btnClose = findViewById(R.id.btnClose);
        container = findViewById(R.id.fin_sdk_ad_dialog_container);
        btnClose.setOnClickListener(this);
        loadingErrorLayout.setOnClickListener(this);
    }

    /**
     * Switches the WebView to software rendering only for one device brand on API 11 or later,
     * where setLayerType is available.
     */
    protected void applyLayerTypeFix(WebView webView) {
        if (null != webView && "Xiaomi".equalsIgnoreCase(Build.BRAND) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void initWebView() {
        // The error layout is shown up front when there is no network; onPageFinished hides it
        // only after a successful retry.
        loadingErrorLayout.setVisibility(!NetworkUtil
                .isNetworkAvailable() ? View.VISIBLE : View.GONE);

        applyLayerTypeFix(webView);
        skipCallback = false;
        headers = buildHeaders();
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        String userAgent = settings.getUserAgentString();
        // Appends app version, platform, network and market code tokens to the stock user agent.
        userAgent += buildUserAgent();
        settings.setUserAgentString(userAgent);
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new ActivityWebChromeClient2(
                this, "web", WebJsActions.class) {
        });
        // Both error callbacks mark hasError and show the retry layout; SSL errors then fall
        // through to WebViewClient's default handling.
        webView.setWebViewClient(new AdWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    hasError = true;
                    loadingErrorLayout.setVisibility(View.VISIBLE);
                    super.onReceivedSslError(view, handler, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasError = true;
                loadingErrorLayout.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // 处理客户端导航，比如隐藏标题栏等
        try {
            // The start URL goes through the same checks as handleUrl, in the same order, but
            // returns early instead of loading when relogin, login or token failure take over.
            handleClientNav(fromUrl);
            Uri uri = Uri.parse(fromUrl);
            // On first open reloginPending is false, so a relogin URL always asks the host to log
            // in. The login listener then replays the URL with reloginPending true, which lets it
            // load once.
            if (isInternalUrl(uri) && isReloginUrl(uri)) {
                if (reloginPending) {
                    reloginPending = false;
                    return;
                }
                openAuthenticatedUrl(fromUrl, true);
                return;
            }
            // 需要登录
            if (needsLogin(uri) && !JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
                openAuthenticatedUrl(fromUrl, false);
                return;
            }
            if (isTokenFailure(uri)) {
                JalvotraFundEnv.getFinanceCallbackWrap().onTokenFailure(this);
                return;
            }
            // Only a URL that no custom handler claims is loaded directly with the headers.
            if (!handleCustomUrl(webView, fromUrl)) {
                webView.loadUrl(fromUrl, headers);
                SDKLog.error("visit URL", fromUrl);
            }
        } catch (Exception e) {
            // Any exception in the checks, for example while parsing, falls back to loading the
            // start URL unchanged.
            webView.loadUrl(fromUrl, headers);
        }
        WebViewUtils.clearJsInterfaces(webView);
    }

    /**
     * Produces, for example, " lanrovan/<version> platform/<platform> net/wifi mc/<code>"; any
     * connection other than Wi-Fi is reported as "3g".
     */
    private String buildUserAgent() {
        StringBuffer sb = new StringBuffer();
        sb.append(" lanrovan/").append(JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion());
        sb.append(" platform/").append(JalvotraFundEnv.getAppInfoExtractWrap().getPlatform());
        sb.append(" net/").append(NetworkUtil.isWifiConnected() ? "wifi" : "3g");
        sb.append(" mc/").append(JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode());
        return sb.toString();
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Hands the download URL to an ACTION_VIEW intent; if no app accepts it, the exception is
        // ignored and nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private boolean isNeedZInfo(Uri uri) {
        return "1".equalsIgnoreCase(uri.getQueryParameter("need_zinfo"));
    }

    /**
     * Matches either need_login=1 or the substring "needlogin" anywhere in the URL, so paths and
     * fragments count too.
     */
    private boolean needsLogin(Uri uri) {
        return "1".equalsIgnoreCase(uri.getQueryParameter("need_login"))
                || uri.toString().contains("needlogin");
    }

    /**
     * A substring test on the whole URL, so "relogin" anywhere, even inside a query value,
     * matches.
     */
    private boolean isReloginUrl(Uri uri) {
        return uri.toString().contains("relogin");
    }

    /**
     * True only when the host is "callback", compared ignoring case; a null URI or an empty host
     * gives false.
     */
    private boolean isCallbackUri(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                return "callback".equalsIgnoreCase(host);
            }
        }
        return false;
    }

    private boolean isTokenFailure(Uri uri) {
        return "1".equalsIgnoreCase(uri.getQueryParameter("token_failure"));
    }

    /**
     * In debug mode any URL with a host counts as internal; otherwise the host must be one of
     * three fixed domains or one of their subdomains. A URL without a host is never internal.
     */
    public static boolean isInternalUrl(Uri uri) {
        return uri != null
                && uri.getHost() != null
                && (JalvotraFundEnv.isDebugMode()
                || WvUrlParser.isHostOrSubdomain(uri.getHost(), "finance.example")
                || WvUrlParser.isHostOrSubdomain(uri.getHost(), "financecloud.example")
                || WvUrlParser.isHostOrSubdomain(uri.getHost(), "finance-inc.example"));
    }

    /**
     * 处理客户端导航
     */
    private void handleClientNav(String url) {
        Uri uri = Uri.parse(url);

        String wacCliNav = uri.getQueryParameter("lanrovanClientNav");
        // Either of the two navigation query parameters set to "0" hides the title bar; any other
        // value leaves it alone.
        if (wacCliNav != null && "0".equalsIgnoreCase(wacCliNav)) {
            hideTitleBar();
        }
        wacCliNav = uri.getQueryParameter("wacaiclientNav");
        if (wacCliNav != null && "0".equalsIgnoreCase(wacCliNav)) {
            hideTitleBar();
        }
    }

    /**
     * The target URL parked while login or identity binding runs; the login listener and
     * onActivityResult (requests 104 and 105) replay it.
     */
    private String pendingUrl;

    /**
     * Asks the host app, through the finance callback, to run its login action. On failure the
     * dialog closes only if the page has not navigated yet. On success the parked URL is replayed
     * through handleUrl and then handleCustomUrl, and is loaded with the request query appended if
     * neither claims it.
     */
    protected void openAuthenticatedUrl(String url, final boolean isRelogin) {
        this.pendingUrl = url;
        JalvotraFundEnv.getFinanceCallbackWrap().requestAction(this, new IRequestActionListener() {
            @Override
            public void onResult(boolean success, String error, Bundle extras) {
                // For a relogin, success arms reloginPending, so handleUrl's relogin branch lets
                // the replayed URL through once and clears the flag.
                if (isRelogin) reloginPending = success;
                if (!success) {
                    if (!navigated) finish();
                    return;
                }
                // 登录成功或已登录，跳转之前的URL
                if (!handleUrl(webView, pendingUrl) && !handleCustomUrl(webView, pendingUrl)) {
                    webView.loadUrl(UrlBuilder.buildUrl(pendingUrl, null, null, null, DeviceUtils.getRequestQuery()), headers);
                }
            }
        });
    }

    /**
     * Held weakly so the preferences object can be collected; getUserPrefs recreates it when the
     * reference has been cleared.
     */
    private WeakReference<ProfileUser> userPrefsRef;

    /**
     * Queries the user account in the background and stores the verify, bind and contact fields in
     * the user preferences. If the account is not bound, it opens the identity binding screen with
     * request 105; a successful result there replays url through handleCustomUrl.
     */
    protected void fetchUserInfo(final String url) {
        SDKGlobalConfig.getChannel().queryUserAccount(new ResponseCallback2<UserAccountModel>() {
            @Override
            public void onLoaded(UserAccountModel data) {
                if (isFinishing()) {
                    return;
                }
                // 保存数据
                ProfileUser userPrefs = getUserPrefs();
                SharedPreferences.Editor editor = userPrefs.edit();
                // verify counts as true only when it equals 1; verify and the two verification
                // ints go through intOrDefault, so a missing value does not become a null.
                editor.putBoolean("user_verify", DefaultValues.intOrDefault(data.verify) == 1 ? true : false);
                editor.putBoolean("user_person_check_is_bind", data.bind);
                // Null strings are stored as empty strings.
                editor.putString("user_name", StrUtils.nullToEmpty(data.realName));
                editor.putString("user_idcard", StrUtils.nullToEmpty(data.idNo));
                editor.putString("user_finances_phone", StrUtils.nullToEmpty(data.mobile));
                editor.putString("user_finances_email", StrUtils.nullToEmpty(data.email));
                editor.putInt("user_phone_is_verify", DefaultValues.intOrDefault(data.mobileVerify));
                editor.putInt("user_email_is_verify", DefaultValues.intOrDefault(data.emailVerify));
                editor.apply();

                // Reads back the bind flag written above to decide whether binding is still
                // needed.
                if (!userPrefs.getBoolean("user_person_check_is_bind", false)) {
                    // 没绑定，跳绑定界面并且绑定完了跳会pendingUrl
                    Intent intent = IntentUtils2.createIntent(AdDialogActivity.this, PersonInfoAuthActivity.class);
                    pendingUrl = url;
                    startActivityForResult(intent, 105);
                }
            }
        });
    }

    /**
     * 确保已登录并已完成身份认证
     */
    private boolean ensureAuthenticated(String url) {
        // When the user is not logged in, this starts the login flow with url parked and reports
        // false; the trade resumes when the replay arrives.
        if (!isLoggedIn(url)) {
            return false;
        }

        ProfileUser userPrefs = getUserPrefs();
        if (JalvotraFundEnv.isDebugMode()) {
            SDKLog.error("WebBaseActivity", "USER_PERSON_TMEP_AUTH:" + userPrefs.getBoolean("user_person_temp_auth", false));
            SDKLog.error("WebBaseActivity", "USER_PERSON_CHECK_IS_BIND:" + userPrefs.getBoolean("user_person_check_is_bind", false));
            SDKLog.error("WebBaseActivity", "USER_SELTADEX_TOKEN:" + !TextUtils.isEmpty(userPrefs.getString("user_seltadex_token", null)));
        }

        // Any one of temporary auth, a bound account or a stored token is enough. Otherwise the
        // user info is fetched and false is returned, so the trade waits for the binding flow.
        if (userPrefs.getBoolean("user_person_temp_auth", false) || userPrefs.getBoolean("user_person_check_is_bind", false)
                || StrUtils.isNotEmpty((CharSequence) userPrefs.getString("user_seltadex_token", null))) {
            // 验证过或者绑定过
            return true;
        }

        // 请求身份信息
        fetchUserInfo(url);
        return false;
    }

    /**
     * Synchronized so two callers never create two instances while the reference is empty.
     */
    private synchronized ProfileUser getUserPrefs() {
        ProfileUser userPrefs = (userPrefsRef != null) ? userPrefsRef.get() : null;
        if (userPrefs == null) {
            userPrefs = new ProfileUser(JalvotraFundEnv.getAppContext());
            userPrefsRef = new WeakReference<ProfileUser>(userPrefs);
        }
        return userPrefs;
    }

    /**
     * Has a side effect: when the user is not logged in, it starts login through
     * openAuthenticatedUrl.
     */
    private boolean isLoggedIn(String url) {
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            return true;
        }

        openAuthenticatedUrl(url, false);
        return false;
    }

    /**
     * After login and identity checks pass, opens the trading screen in redeem mode (type 2,
     * request 102) with fund data taken from the URL query.
     */
    private void doActionFundRedeem(String url) {
        if (ensureAuthenticated(url)) {
            try {
                Uri uri = Uri.parse(url);
                String name = uri.getQueryParameter("name");
                String code = uri.getQueryParameter("code");
                String usableRemainShare = uri.getQueryParameter("usableRemainShare");
                String bankAccount = uri.getQueryParameter("bankAccount");
                String bankName = uri.getQueryParameter("bankName");
                String mode = uri.getQueryParameter("mode");
                uri.getQueryParameter("acco");
                String tradeAccount = uri.getQueryParameter("tradeAccount");
                JalvotraFundEnv.getActionRecord().record(5488,
                        bankName);
                JalvotraFundEnv.getActionRecord().record("btn_fund_reedem",
                        DeviceUtils.buildEventMap(bankName));

                FundTradeData data = new FundTradeData();
                data.setFundName(name);
                data.setCode(code);
                // Fields are set in order inside one try. If a number fails to parse, the
                // remaining fields stay unset, but the trading screen still opens. For example,
                // usableRemainShare "12.5" becomes 12.5f, and mode "1" means redeem all while "0"
                // does not.
                try {
                    Float f = Float.valueOf(usableRemainShare);        //可用份额（转换成浮点类型）
                    data.setUsableRemainShare(f);
                    data.setBankAccount(bankAccount);
                    data.setBankName(bankName);
                    int intMode = Integer.valueOf(mode);
                    data.setRedeemAll(intMode > 0); //是否全部赎回
                    data.setTradeAccount(tradeAccount);
                } catch (Exception e) {
                    SDKLog.warnWithTrace("WebBaseActivity",
                            "function:doActionFundRedeem", e);
                }
                // Request code 102 lets onActivityResult record the redeem result, and close the
                // dialog if the user backs out before any page navigation.
                Intent intent = IntentUtil.createNewTaskIntent(this,
                        FundTradingActivity.class);
                intent.putExtra("extra_fund", data);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 102);
            } catch (Exception e) {
                SDKLog.warnWithTrace("WebBaseActivity",
                        "function:" + "doActionFundRedeem", e);
            }
        }
    }

    /**
     * The buy counterpart of redeem: type 1 and request 101, with the fund's level, type and
     * purchase values parsed leniently.
     */
    private void doActionFundBuy(String url) {
        if (ensureAuthenticated(url)) {
            try {
                Uri uri = Uri.parse(url);
                String name = uri.getQueryParameter("name");
                String code = uri.getQueryParameter("code");
                String leve = uri.getQueryParameter("leve");
                String type = uri.getQueryParameter("type");
                String purc = uri.getQueryParameter("purc");
                String chas = uri.getQueryParameter("chas");
                String tpcn = uri.getQueryParameter("tpcn");
                String buyAction = uri.getQueryParameter("buyaction");
                // The event carries "1" or "0" for the login state joined to the fund code, for
                // example "1;<code>".
                String uv = JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn() ? "1"
                        : "0";
                JalvotraFundEnv.getActionRecord().record(5485, uv + ";" + code);
                JalvotraFundEnv.getActionRecord().record("btn_fund_buy",
                        DeviceUtils.buildTypeIdMap(uv, code));

                FundData data = new FundData();
                data.setFundName(name);
                data.setCode(code);
                // A missing or empty buyaction falls back to "P".
                if(StrUtils.isNotEmpty((CharSequence) buyAction)) {
                    data.setBuyAction(buyAction);
                }else {
                    data.setBuyAction("P");
                }
                try {
                    data.setChas(chas);
                    data.setTpcn(tpcn);
                    data.setType(parseIntSafe(type));
                    data.setLevel(parseIntSafe(leve));
                    data.setPurchase(parseIntSafe(purc));
                } catch (Exception e) {
                    SDKLog.warnWithTrace("WebBaseActivity",
                            "function:doActionFundBuy", e);
                }
                Intent intent = IntentUtil.createNewTaskIntent(this,
                        FundTradingActivity.class);
                intent.putExtra("extra_fund", data);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 101);
            } catch (Exception e) {
                SDKLog.warnWithTrace("WebBaseActivity",
                        "function:" + "doActionFundBuy", e);
            }
        }
    }

    /**
     * Empty, null or non-numeric text gives 0, for example "3" gives 3 and "x" gives 0 with a
     * warning logged.
     */
    private int parseIntSafe(String val) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(val)) {
                result = Integer.valueOf(val);
            }
        } catch (Exception e) {
            SDKLog.warnWithTrace("WebBaseActivity", "toInt:", e);
        }
        return result;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity call from this activity becomes a request with code 10000, so
        // its result also reaches onActivityResult and can trigger the page callback.
        startActivityForResult(intent, 10000);
    }

    /**
     * Returns true when the URL was acted on, meaning the WebView must not load it. Branch order
     * matters: close, relogin, login, token failure, link distributor, then popup and callback.
     * Only the final else, and a relogin let through, report false.
     */
    protected boolean handleUrl(WebView webView, String url) {
        boolean handled = true;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // This branch also catches the close link that onPageFinished injects into the page.
            if (UriUtil.isLanrovanUri(uri) && "close".equalsIgnoreCase(uri.getHost())) {
                finish();
            } else if (isInternalUrl(uri) && isReloginUrl(uri)) {
                // A relogin URL that arrives right after a successful relogin is passed on once
                // and the flag cleared. Otherwise login is requested for fromUrl, not for the
                // clicked URL.
                if (reloginPending) {
                    reloginPending = false;
                    return false;
                }

                openAuthenticatedUrl(fromUrl, true);
            } else if (this.needsLogin(uri) && !JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
                openAuthenticatedUrl(url, false);
            } else if (isTokenFailure(uri)) {
                JalvotraFundEnv.getFinanceCallbackWrap().onTokenFailure(this);
            } else if (FinanceLinkManager.isBbsUrl(uri) && UrlDistributor.dispatchLink(this, url, null).intercepted) {
                // 已由LinkOpener处理
            } else {
                // popup=1 opens the URL in a separate web activity instead of this dialog.
                if ("1".equalsIgnoreCase(uri.getQueryParameter("popup"))) {
                    openWebPage(this, url);
                } else if (isCallbackUri(uri)) {
                    // A callback URL runs only while the current page is internal, and the
                    // function name must be an identifier path (letters, digits, _, $ and dots,
                    // not starting with a digit or dot). For example "app.onDone" passes and
                    // "a();b" does not.
                    if (currentUrl != null && isInternalUrl(Uri.parse(currentUrl))) {
                        String func = uri.getQueryParameter("function");
                        if (func != null && func.matches("[A-Za-z_$][\\w$.]*")) {
                            // The function gets the request query string as its only argument;
                            // errors in the page are swallowed by the try/catch.
                            String js = "javascript:try{window.top." + func + "('" + DeviceUtils.getRequestQuery() + "')}catch(e){}";
                            this.webView.loadUrl(js);
                        }
                    }
                } else {
                    handled = false;
                }
            }

        }
        return handled;
    }

    /**
     * Handles SDK-specific hosts and schemes, returning true when the URL was consumed.
     */
    protected boolean handleCustomUrl(WebView webView, String url) {
        boolean handled = true;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if ("takephoto".equalsIgnoreCase(uri.getHost())) {
                // The takephoto options are stored before any picker opens because the pickers and
                // the later upload read them. A mode outside 1 to 3 does nothing but still counts
                // as handled.
                photoParams = new PhotoParams(uri);
                if (photoParams.getMode() == 1) { // 1为选择图库
                    launchGallery();
                } else if (photoParams.getMode() == 2) { // 2为拍照
                    launchCamera();
                } else if (photoParams.getMode() == 3) { // 3为选择图片或者拍照
                    ChoiceDialog2.showChoiceRes(this,
                            R.array.TakePicType,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                launchCamera();
                            } else {
                                launchGallery();
                            }
                            dialog.dismiss();
                        }
                    });
                }
            } else if("buy".equalsIgnoreCase(uri.getHost())) { //基金申购
                doActionFundBuy(url);
            } else if("normalRedeem".equalsIgnoreCase(uri.getHost())) { //基金赎回
                doActionFundRedeem(url);
            } else if(UriUtil.isLanrovanUri(uri))  {
                try {
                    // A false dispatch result leaves the URL unhandled so the WebView loads it; an
                    // exception opens the error screen and counts as handled.
                    boolean handleUrl = new UrlDispatchEvent(this, url, true, 0).dispatch();
                    if (!handleUrl) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // push路径有误，跳到通知页
                    Intent intent = IntentUtils2.createIntent(this, PushPathErrorActivity.class);
                    startActivity(intent);
                    return true;
                }
            } else if (isInternalUrl(uri) && (isNeedZInfo(uri) || needsLogin(uri))) {
                ArrayList<String> trim = new ArrayList<>();
                trim.add("need_zinfo");
                trim.add("need_login");
                trim.add("needlogin");
                trim.add("relogin");
                trim.add("token_failure");
                String realUrl = UrlBuilder
                        .buildUrl(url, trim, null, null, DeviceUtils.getRequestQuery());
                this.webView.loadUrl(realUrl, headers);
                SDKLog.error("visit URL", realUrl);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llLoadingError) {
            // Reloads once per retry; loadError blocks further reloads until the page finishes.
            if (!loadError) {
                loadError = true;
                webView.reload();
            }
        } else if (id == R.id.fin_sdk_ad_dialog_container) {
            finish();
        } else if (id == R.id.btnClose) {
            // The close event records where the dialog was opened from, taken from the
            // extra_from_type intent extra and defaulting to 2.
            int fromType = 2;
            if(null !=getIntent())fromType = getIntent().getIntExtra("extra_from_type",2);
            JalvotraFundEnv.getActionRecord().record(5316,
                    Integer.toString(fromType));
            JalvotraFundEnv.getActionRecord().record("close_pop_window",
                    DeviceUtils.buildEventMap(Integer.toString(fromType)));
            finish();
        }
    }

    /**
     * 打开拍照
     */
    private void launchCamera() {
        // 调起相机之前设置图片的名字，以便保存到指定位置
        photoPath = DeviceUtils.createPhotoFileName();
        photoFile = DeviceUtils.getPhotoFile(photoPath);
        // Request 106 starts the upload on success and deletes this file on cancel. When tips are
        // present, they are shown for tipSeconds.
        DeviceUtils.openCamera(this, photoFile, 106);

        if (!TextUtils.isEmpty(photoParams.getTips())) {
            JalvotraFundEnv.getUserToast().logEventTimed(
                    photoParams.getTips(),
                    Toast.LENGTH_SHORT,
                    photoParams.getTipSeconds());
        }
    }

    /**
     * 开启相册
     */
    private void launchGallery() {
        // The target file is prepared here as well; on return, request 107 copies the picked image
        // into photoPath before uploading.
        photoPath = DeviceUtils.createPhotoFileName();
        photoFile = DeviceUtils.getPhotoFile(photoPath);

        DeviceUtils.openGallery(this, 107);
        if (!TextUtils.isEmpty(photoParams.getTips())) {
            JalvotraFundEnv.getUserToast().logEventTimed(
                    photoParams.getTips(),
                    Toast.LENGTH_SHORT,
                    photoParams.getTipSeconds());
        }
    }

    private void openWebPage(Activity activity, String url) {
        try {
            // Appends the request query when possible; if building fails, the original URL is
            // used. The new page starts through the overridden startActivity, so its result comes
            // back as request 10000.
            url = UrlBuilder.buildUrl(url, null, null, null, DeviceUtils.getRequestQuery());
        } catch (Exception e) {
            // as url
        }
        Intent intent = IntentUtils2.createIntent(activity,
                WebBaseActivity.class);
        intent.putExtra("from_url", url);
        startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.fin_sdk_ad_dialog_activity;
    }

    protected String getFromUrl() {
        String url = getIntent().getStringExtra("from_url");
        // A missing extra becomes "", which onCreate treats as a reason to close.
        return url == null ? "" : url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;
        // Records trade results first. Then it either notifies the page through wacClient_callback
        // with status 1 or 0 (unless skipCallback is set) and continues by request code, or closes
        // on a canceled trade.
        super.onActivityResult(requestCode, resultCode, data);
        //基金购买的埋点
        if(requestCode == 101) {
            // "1" only for RESULT_OK; any other result code gives "0".
            String result = (resultCode == RESULT_OK) ? "1" : "0";
            JalvotraFundEnv.getActionRecord().record(5486, result);
            JalvotraFundEnv.getActionRecord().record("btn_fund_buy_result",
                    DeviceUtils.buildEventMap(result));
        }
        //基金赎回的埋点
        if(requestCode == 102) {
            String result = (resultCode == RESULT_OK) ? "1" : "0";
            JalvotraFundEnv.getActionRecord().record(5489, result);
            JalvotraFundEnv.getActionRecord().record("btn_fund_reedem_result",
                    DeviceUtils.buildEventMap(result));
        }
        if (resultCode == RESULT_OK) {
            if (!skipCallback) {
                webView.loadUrl("javascript:wacClient_callback({status:1});");
            } else {
                skipCallback = false;
            }
            switch (requestCode) {

                case 104: {
                    // 104 replays pendingUrl and returns at once; 105 does the same and breaks,
                    // which has the same effect.
                    handleCustomUrl(webView, pendingUrl);
                    return;
                }
                case 105: {
                    // 合法登录后，重新加载web
                    handleCustomUrl(webView, pendingUrl);
                    break;

                }
                case 106: {
                    startUploadThread();
                    break;
                }
                case 107: {
                    // The gallery image is copied into photoPath first, and the upload starts only
                    // if that copy succeeded.
                    if (DeviceUtils.saveUriToFile(this, data.getData(),
                            photoPath)) {
                        startUploadThread();
                    }
                    break;
                }
                case 108: {
                    if (data == null || filePathCallback == null) {
                        JalvotraFundEnv.getUserToast()
                                .showToast(getResources().getString(R.string.fin_sdk_getPhotoFailed));
                        return;
                    }

                    String res = "";
                    // 获取用户所选图片
                    try {
                        cursor = getContentResolver().query(data.getData(), null,
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Column 1 of the first row is taken as a file path. The file is also
                            // copied into the photos folder as web.jpg, and the chooser callback
                            // gets a file Uri for the original path. Errors are ignored and the
                            // cursor is closed in finally.
                            res = cursor.getString(1);
                            FileUtils4.copyFile(res, StorageUtils3.photosDir
                                    + "web.jpg");
                            filePathCallback.onReceiveValue(Uri
                                    .fromFile(new File(res)));
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                }

            }
        } else {
            // Canceling a buy or redeem before any page navigation closes the dialog, since it
            // existed only to start the trade; no status-0 callback is sent in that case.
            if (!navigated
                    && (requestCode == 101 || requestCode == 102)) {
                finish();
            } else {
                if (!skipCallback) {
                    webView.loadUrl("javascript:wacClient_callback({status:0});");
                } else {
                    skipCallback = false;
                }
                if (requestCode == 106
                        || requestCode == 107) {
                    // A canceled camera or gallery pick deletes the file prepared for it, so no
                    // empty photo remains.
                    if (photoPath != null && photoPath.length() > 0) {
                        photoFile = DeviceUtils.getPhotoFile(photoPath);
                        if (photoFile != null && photoFile.exists()) {
                            photoFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 开启上传图片的线程
     */
    private void startUploadThread() {
        // A new thread is made per photo and replaces the previous reference, so only the latest
        // upload can be interrupted in onDestroy.
        uploadThread = new Thread(new UploadRunnable(photoParams));
        uploadThread.start();
    }

    /**
     * 取消上传任务
     */
    private void cancelUploadThread() {
        if (uploadThread != null && uploadThread.isAlive()) {
            // Only interrupts the thread; whether the running upload stops depends on the code it
            // is currently in.
            uploadThread.interrupt();
        }
    }

    /**
     * 上传照片对应的dialog
     */
    private LoadingDialog uploadDialog;

    /**
     * 显示上传框
     */
    private void showUploadDialog() {
        // The dialog is created on first use and reused for later uploads.
        if (uploadDialog == null) {
            uploadDialog = new LoadingDialog(this, getResources().getString(
                    R.string.fin_sdk_txtUploadPictureWait));
        }
        uploadDialog.show();
    }

    /**
     * 取消上传框
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * The values are read once, when initWebView runs, and the same map is used for every load.
     */
    protected HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Appver", JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion());
        headers.put("X-Platform", JalvotraFundEnv.getAppInfoExtractWrap().getPlatform());
        headers.put("X-Mc", JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode());
        headers.put("X-Md", android.os.Build.MODEL);
        headers.put("X-App", getPackageName());
        headers.put("X-Resolution", "4");
        return headers;
    }

    @Override
    protected void onDestroy() {
        // 停止图片上传
        cancelUploadThread();
        // 关闭上传框
        dismissUploadDialog();
        // 移除接收器
        unregisterJsReceiver();
        super.onDestroy();
    }

    private void unregisterJsReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jsActionReceiver);
    }

    /**
     * Routes page navigations into handleUrl and handleCustomUrl, and drives the loading and error
     * views from page start and finish.
     */
    public class AdWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean handleSuccess = false;
            try {
                // Trimmed before matching so leading or trailing spaces don't defeat the host
                // checks.
                url = url.trim();
                // 标记页面内已发生跳转
                navigated = true;
                // handleUrl runs first, and handleCustomUrl only if handleUrl declined. Returning
                // true stops the WebView from loading; an exception lets it load.
                handleSuccess = handleUrl(webView, url)
                        || handleCustomUrl(webView, url);
            } catch (Exception e) {
                handleSuccess = false;
            }
            return handleSuccess;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            pageLoading = true;
            currentUrl = url;
            if (NetworkUtil.isNetworkAvailable()) {
                // The loading view appears only after one second, and only if the page is still
                // loading; when offline it is hidden at once.
                loadingHandler.sendEmptyMessageDelayed(10, 1000);
            } else {
                loadingHandler.sendEmptyMessage(11);
            }
            super.onPageStarted(webView, url, bitmap);
            // Each new page starts with back navigation allowed; a page must broadcast again to
            // disable it.
            setBackDisabled(false);
            onPageStartedHook(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            pageLoading = false;
            currentUrl = url;
            // The error layout is hidden only when a user retry was in flight and no error arrived
            // during it.
            if(loadError && !hasError) {
                loadingErrorLayout.setVisibility(View.GONE);
            }
            loadError = false;
            hasError = false;
            loadingHandler.sendEmptyMessage(11);
            onPageFinishedHook(webView, url);
            // Rewrites the page's closeHome link to the close scheme, which handleUrl turns into
            // finish. The next call passes that element's tag name to the page's "web" object.
            AdDialogActivity.this.webView.loadUrl("javascript:document.getElementById('closeHome').setAttribute(\"href\",\"lanrovan://close\");");
            AdDialogActivity.this.webView.loadUrl("javascript:window.web.close(document.getElementById('closeHome').tagName);");
        }
    }

    /**
     * Called after the client's own page-finished work; empty here.
     */
    protected void onPageFinishedHook(WebView webView, String url) {
        // Do nothing
    }

    /**
     * Called after the client's own page-started work; empty here.
     */
    protected void onPageStartedHook(WebView webView, String url, Bitmap bitmap) {
    }

    protected void hideTitleBar() {
        // Relies on the layout providing a view with the id title.
        findViewById(R.id.title).setVisibility(View.GONE);
    }


}
