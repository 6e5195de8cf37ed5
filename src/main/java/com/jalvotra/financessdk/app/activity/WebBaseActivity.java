/*
 * Hosts a web page on top of the web view activity base class, installing a FinanceWebFragment
 * that loads the origin URL with a token and forcing a white title bar. Local broadcasts for
 * login, payment and page-function calls, plus EventBus password events, are registered in
 * onCreate and removed in onDestroy. They reload the page, step it back, or call a named function
 * in it. Buy and redeem results are recorded, and a failed one closes the activity. Static mIsBack
 * and sLastExitTime are shared by all instances: onStop notes when the app leaves the foreground,
 * and onResume clears the login after more than a minute away and may ask for the gesture
 * password.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.event.ClearUserInfoEvent;

import com.jalvotra.financessdk.event.ChangePwdEvent;

import de.greenrobot.event.EventBus;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.FinanceWebFragment;
import com.lanrovan.wacwebview.WvWebViewActivity;
import com.lanrovan.wacwebview.WvWebViewFragment;

import java.util.List;

import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import unnamed.BroadcastHelper;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.utils.SDKLog;
import unnamed.WebLoadCallback;

public class WebBaseActivity extends WvWebViewActivity implements WebLoadCallback {
    private static final String TAG = WebBaseActivity.class.getSimpleName();

    public static final String NEED_RELOGIN = "relogin";
    public static final String TOKEN_FAILURE = "token_failure";
    public static final String CLOSE_URL = "lanrovan://close";
    /**
     * Milliseconds between prepareGoBack and the real finish on the pay-success path.
     */
    private static final long GO_BACK_PROCESS_TIME = 1000;

    public static final int RC_FUND_BUY = 101;
    public static final int RC_FUND_REDEEM = 102;
    public static final int RC_PERSON_INFO_AUTH = 105;

    /**
     * One minute in milliseconds; a longer stay in the background clears the login state in
     * onResume.
     */
    public static final int EXIT_DURATION_TIME = 60 * 1000;
    public static final String NOT_USE_WEB_TITLE = "not_use_web_title";

    public static final String PAY_SUCCESS_URL_FLAG = "/finance/h5/pay-ret.action";

    /**
     * Static, so shared by every instance: true means the app was last seen going to the
     * background, and the next onResume consumes it once; with no recorded exit time the check
     * does nothing.
     */
    public static boolean mIsBack = true;
    /**
     * Moment the app went to the background, 0 meaning none recorded or already consumed.
     */
    private static long sLastExitTime;

    private FinanceWebFragment mWebFragment;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcastActions(context, intent);
        }
    };

    /**
     * Set true when a login URL loads, back to false on either login broadcast.
     */
    protected boolean mLoginStatus;
    /**
     * Set when the pay-success URL loads; it switches finish to the delayed go-back path.
     */
    protected boolean mSendGoBackAction;
    protected boolean mNotUseWebTitle;

    /**
     * 创建Intent
     */
    public static Intent generateIntent(Context context, String url, String title,
            boolean noWebTitle) {
        Intent intent = new Intent(context, WebBaseActivity.class);
        intent.putExtra("from_url", url);
        intent.putExtra(NOT_USE_WEB_TITLE, noWebTitle);// 不使用H5标题
        intent.putExtra("title", title);
        return intent;
    }

    private void handleBroadcastActions(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("login_success".equals(action)) {
                mLoginStatus = false;
                // A broadcast without need_reload still reloads, since the default is true.
                if (intent.getBooleanExtra("need_reload", true)) {
                    webReload();
                }
            } else if ("login_failure".equals(action)) {
                mLoginStatus = false;
            } else if ("pay_success".equals(action)) {
                webGoBack();
            } else if ("load_js_function".equals(action)) {
                String jsFunction = intent.getStringExtra("js_function");
                // Only dotted identifier names pass, so text from the extra cannot change the
                // shape of the javascript: URL built below.
                if (!isFunctionName(jsFunction)) {
                    return;
                }
                // Example: "app.refresh" becomes
                // javascript:try{window.top.app.refresh('<query>')}catch(e){}, passing the device
                // request query as a string and swallowing page errors.
                String jsString = "javascript:try{window.top."
                        + jsFunction
                        + "('" + DeviceUtils.getRequestQuery() + "')" + "}" + "catch(e){}";
                if (getWebView() != null) {
                    getWebView().loadUrl(jsString);
                }
            }
        }
    }

    /**
     * Splitting with limit -1 keeps empty parts, so "a.", ".a" and "a..b" fail; each part must
     * start with a Java identifier start character and continue with identifier part characters.
     * Example: "obj.fn1" passes, while "fn()" and "1fn" fail.
     */
    private static boolean isFunctionName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mNotUseWebTitle = getIntent().getBooleanExtra(NOT_USE_WEB_TITLE, false);

        SDKLog.info(TAG, "load url: " + mOriginUrl);
        BroadcastHelper.registerLocalReceiver(this, mReceiver, "login_success",
                "login_failure", "pay_success",
                "load_js_function");
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int refid) {
        // Swaps the library's custom title layout for this SDK's own; every other layout passes
        // through unchanged.
        if (refid == R.layout.wv_custom_title) {
            refid = R.layout.fin_sdk_wv_custom_title;
        }

        super.setContentView(refid);
    }

    @Override
    public void setCustomTitle(CharSequence title) {
        // Page titles are applied unless the flag is set and the activity already has a title, so
        // a flagged page with no title still falls back to the page title.
        if (!mNotUseWebTitle || TextUtils.isEmpty(getTitle())) {
            super.setCustomTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理sm返回结果
        if (!handleSmResult(resultCode == RESULT_OK, requestCode)) {
            // Reached only when handleSmResult did not close the activity; person-info auth
            // reloads the page whatever the result code.
            switch (requestCode) {
                case RC_PERSON_INFO_AUTH:
                    webReload();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregisterLocalReceiver(this, mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 密码过期
    public void onEvent(ChangePwdEvent event) {
        // Password expiry opens the home link and passes an event that clears user info, carrying
        // the outdated-password message.
        UrlDistributorHelper.openLink(this, "wacaifinance://home?index=3", new ClearUserInfoEvent(
                getString(R.string.fin_sdk_pwd_outOfDate)));
    }

    private void webReload() {
        if (mWebFragment != null) {
            mWebFragment.reload();
        }
    }

    private void webGoBack() {
        if (mWebFragment != null) {
            mWebFragment.goBack();
        }
    }

    private void handleShareResult(boolean status) {
        String flag = status ? "1" : "0";
        // Reports "1" for success or "0" for failure to the page's wacClient_callback.
        getWebView().loadUrl("javascript:wacClient_callback({status:" + flag + "});");
    }

    /**
     * Buy and redeem each record a numeric and a named action with status "1" or "0"; other
     * request codes record nothing and return false.
     */
    private boolean handleSmResult(boolean success, int reqCode) {
        String status = success ? "1" : "0";

        // 上报购买/赎回结果
        if (reqCode == RC_FUND_BUY) {
            JalvotraFundEnv.getActionRecord().record(5486, status);
            JalvotraFundEnv.getActionRecord().record("btn_fund_buy_result", DeviceUtils.buildStatusParams(status));
        } else if (reqCode == RC_FUND_REDEEM) {
            JalvotraFundEnv.getActionRecord().record(5489, status);
            JalvotraFundEnv.getActionRecord().record("btn_fund_reedem_result", DeviceUtils.buildStatusParams(status));
        }

        // 处理失败的情况
        if (!success && (reqCode == RC_FUND_BUY || reqCode == RC_FUND_REDEEM)) {
            // Returning true tells onActivityResult that the result is handled and to skip its own
            // switch.
            finish();
            return true;
        }

        return false;
    }

    @Override
    public WvWebViewFragment installWebViewFragment() {
        // Reusing a fragment already registered under TAG, for example after recreation, keeps its
        // state instead of loading a new one; replace then attaches it to wv_content.
        Fragment findFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (findFragment != null && findFragment instanceof FinanceWebFragment) {
            mWebFragment = (FinanceWebFragment) findFragment;
        } else {
            mWebFragment = FinanceWebFragment.loadUrlWithToken(mOriginUrl);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wv_content, mWebFragment, TAG);
        transaction.commit();

        return mWebFragment;
    }

    /**
     * 忽略传入的style，固定使用white样式，标题文字设为黑色。
     */
    @Override
    public void setActionBarStyle(String style) {
        super.setActionBarStyle("white");
        TextView titleMainTextView = (TextView) findViewById(com.lanrovan.wacwebview.R.id.wv_titleMain);
        titleMainTextView.setTextColor(Color.parseColor("#000000"));
        TextView titleSubTextView = (TextView) findViewById(com.lanrovan.wacwebview.R.id.wv_titleSub);
        titleSubTextView.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onLoadLoginUrl() {
        mLoginStatus = true;
    }

    @Override
    public void onLoadPaySuccessUrl() {
        mSendGoBackAction = true;
    }

    @Override
    public void finish() {
        // The receiver is unregistered before sending "pay_success", so only other registered
        // instances step back while this one runs its own delayed go-back.
        if (mSendGoBackAction && getWebView() != null && mWebFragment != null) {

            mWebFragment.prepareGoBack();

            BroadcastHelper.unregisterLocalReceiver(this, mReceiver);
            BroadcastHelper.sendAction(this, "pay_success");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebFragment.finishGoBack();
                    // Calling the superclass finish directly bypasses this override, so the
                    // delayed path does not start again.
                    WebBaseActivity.super.finish();
                }
            }, GO_BACK_PROCESS_TIME);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onResume() {
        if (mIsBack) {
            mIsBack = false;
            // Example: backgrounded at T and resumed at T+90 s gives 90000 > 60000, so the login
            // is cleared; resuming at T+30 s keeps it. abs also covers a clock set backwards.
            if (sLastExitTime > 0
                    && Math.abs(sLastExitTime - System.currentTimeMillis()) > WebBaseActivity.EXIT_DURATION_TIME) {
                sLastExitTime = 0;
                JalvotraFundEnv.setLoggedIn(false);
            }
        }
        // Runs on every resume while logged out with the gesture password enabled, not only after
        // the timeout.
        if (!JalvotraFundEnv.isLoggedIn() && JalvotraFundEnv.isGesturePasswordOpen()) {
            JalvotraFundEnv.getFinanceCallbackWrap().showGesturePassword(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only counts the whole app leaving the foreground, not another of its activities covering
        // this one.
        if (!isAppOnForeground()) {
            mIsBack = true;
            sLastExitTime = System.currentTimeMillis();
        }
    }

    private boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // 每次获取资源时重置为默认配置
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // A default configuration resets values such as font scale to 1, so sizes in this activity
        // ignore the system font scale.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
