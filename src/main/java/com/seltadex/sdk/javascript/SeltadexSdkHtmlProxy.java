/*
 * Bridges a WebView page to the native SDK: the page calls these JavascriptInterface methods by
 * name with string arguments, and each call is compared case-insensitively against the constant
 * tags in the nested holder classes. smbClient returns the answer directly as a string built from
 * greet's access token, user info or login signature; its deprecated overload instead answers by
 * loading a javascript: URL that calls a page function named by the caller. smbNotification and
 * both smbEvent overloads flatten a JSON object into a sorted string map and hand it to the
 * matching greet callback, with unknown IDs going to onSdkEvtNotHandled. Navigation and script
 * loading go through mHandler, which binds to the Looper of the thread that builds the proxy, so
 * the proxy must be built on the WebView's UI thread.
 */
package com.seltadex.sdk.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyHasUserPhoneNumber;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyIsAuthorizedParam;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyLoginSignParam;
import com.seltadex.sdk.javascript.param.smbproxy.SeltadexSdkProxyProvidedUserInfoParam;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.google.gson.Gson;

/**
 * A native method implement web page's events call
 */

public class SeltadexSdkHtmlProxy {
    /** log tag */
    private final static String LogTag = SeltadexSdkHtmlProxy.class.getName();

    /** data bridge object */
    private SeltadexSdkDataBridgeProxy greet;

    /** ChinaPay plugin call callback method */
    private IChinaPaySdkDelegate cpay;

    /** Web view */
    private WebView mWebView;

    /** Handler to post runnable event */
    Handler mHandler = new Handler();

    /**
     * smbclient client static tag
     */
    static class SMBClientFunctionTag {
        /** Determines whether the user to login previously，method string name */
        public final static String userLoginMark = "userLoginMark";

        /** Determines whether the current user is authorized，method string name */
        public final static String whetherAuthorized = "whetherAuthorized";

        /** check whether user input mobile number in wallet，method string name */
        public final static String hasUserPhoneNumber = "hasUserPhoneNumber";

        /* 判断是否已经提供了客户信息 */
        public final static String hasProvidedUserInfo = "hasProvidedUserInfo";

        /* 提供钱包需要的客户信息 */
        public final static String providedUserInfo = "providedUserInfo";

        /**
         * 从SDK中获取签名的登陆参数
         */
        public final static String getUserLoginSign = "getUserLoginSign";

        /**
         * Private constructor keeps this constant holder from being instantiated; smbClient
         * compares these names with equalsIgnoreCase, so the page may send any letter case.
         */
        private SMBClientFunctionTag() {}
    }

    /**
     * smbEvent event tag
     */
    static class SMBEventTag {
        /** Quit the sdk */
        public final static String quitSDK = "quitSDk";

        /** web goback */
        public final static String webGoBack = "webGoBack";

        /** has authorized */
        public final static String hasAuthorized = "hasAuthorized";

        /** Purchase fund success */
        public final static String purchaseFundSuccess = "purchaseFundSuccess";

        /** purchase fund success */
        public final static String buyFundSuccess = "buyFundSuccess";

        /** Redeem fund success */
        public final static String redeemFundSuccess = "redeemFundSuccess";

        /** Cancel order success */
        public final static String cancelOperSuccess = "cancelOperSuccess";

        /** 增加银行卡成功 */
        public final static String addBankCardSuccess = "addBankCardSuccess";

        /**
         * Private constructor; both smbEvent overloads match these IDs ignoring case, so a page
         * that sends quitSDK still matches the quitSDk value.
         */
        private SMBEventTag() {}
    }

    /**
     * Event IDs accepted by smbNotification; several share a greet callback, for example the two
     * redeem IDs, which are told apart by an isQuickRedeem entry added to the parsed map.
     */
    static class SMBNotification {
        /** 开户成功 */
        public static final String openAccountSuccess = "openAccountSuccess";
        /** 授权成功 */
        public static final String authorizeSuccess = "authorizeSuccess";
        /** 申购基金成功 */
        public static final String purchaseFundSuccess = "purchaseFundSuccess";
        /** 赎回基金成功 */
        public static final String normalRedeemFundSuccess = "normalRedeemFundSuccess";
        /** 快速赎回基金成功 */
        public static final String quickRedeemFundSuccess = "quickRedeemFundSuccess";
        /** 银联支付插件 */
        public static final String callChinaPayPlug = "callChinaPayPlug";
        /** 取消订单成功 */
        public static final String cancelOrderSuccess = "cancelOrderSuccess";
        /** 添加银行卡成功 */
        public static final String addBankCardSuccess = "addBankCardSuccess";
        /** 购买基金成功 */
        public static final String subscribeFundSuccess = "subscribeFundSuccess";

        /** 支付成功 */
        public static final String paymentFundSuccess = "paymentFundSuccess";

        /** 切换资产成功 */
        public static final String transformFundSuccess = "transformFundSuccess";

        /** 修改手机号码成功 */
        public static final String changeMobileSuccess = "changeMobileSuccess";

        /** 定投协议签订成功 */
        public static final String regularInvestFundSuccess = "regularInvestFundSuccess";

        /** 修改定投协议签订成功 */
        public static final String modifyRegularInvestAgreementSuccess = "modifyRegularInvestAgreementSuccess";

        /**
         * Private constructor; only the static constants are used.
         */
        private SMBNotification() {}
    }

    /**
     * SDK-mPG默认构造函数
     *
     * @param greet
     *            SeltadexSdkDataBridgeProxy Data bridge proxy
     * @param webView
     *            WebView The container of current activity
     * @param cpay
     *            ChinaPay plugin delegate
     */
    public SeltadexSdkHtmlProxy( SeltadexSdkDataBridgeProxy greet, WebView webView, IChinaPaySdkDelegate cpay ) {
        // Stores the collaborators as given without checks; greet and cpay are null-checked by the
        // methods that use them, while mWebView is used directly by the navigation and callback
        // paths.
        this.greet = greet;
        this.mWebView = webView;
        this.cpay = cpay;
    }

    /**
     * 供client端回调数据
     *
     * @param method
     *            SeltadexSdkHtmlProxy.SMBClientFunctionTag
     * @param params
     *            JSON格式
     * @return 返回的数据
     */
    @JavascriptInterface
    public String smbClient( String method, String params ) {

        // Answers synchronously: the returned string becomes the return value of the page's
        // JavaScript call, so the page gets the data without a callback.
        SeltadexSdkLogger.getInstance().log( Log.DEBUG, LogTag, String.format( "smbClient(%s, %s)", method, params ) );

        // Text returned when no tag matches or any step throws, so the page always receives a
        // string.
        String ret = "undefined";
        try {
            // A null method fails the first test quietly, then throws a NullPointerException at
            // the next branch; the catch logs it and the page gets "undefined".
            if( SMBClientFunctionTag.whetherAuthorized.equalsIgnoreCase( method ) ||
                    SMBClientFunctionTag.userLoginMark.equalsIgnoreCase( method ) ) {
                SeltadexSdkProxyIsAuthorizedParam oauthparam = new SeltadexSdkProxyIsAuthorizedParam();
                // The flag depends only on the token: a token "abc" with an empty secret gives 1
                // here, while the deprecated overload needs both values and would give 0.
                oauthparam.setIsAuthorized( TextUtils.isEmpty( this.greet.getAccessToken() ) ? 0 : 1 );
                oauthparam.setTokenKey( this.greet.getAccessToken() );
                oauthparam.setTokenSecret( this.greet.getAccessTokenSecret() );
                oauthparam.Successed = true;
                // The reply text comes from the param object's own toString, so its format is
                // defined by that class and not by Gson.
                ret = oauthparam.toString();
            } else if( method.equalsIgnoreCase( SMBClientFunctionTag.hasUserPhoneNumber ) ) {
                SeltadexSdkProxyHasUserPhoneNumber param = new SeltadexSdkProxyHasUserPhoneNumber();
                SeltadexSdkConsumerUserInfo userinfo = this.greet.getConsumerUserInfo();
                // Missing user info gives an empty phone number instead of an error, so the page
                // can test for emptiness.
                param.UserPhoneNumber = (userinfo == null ? "" : userinfo.getPhoneNum());
                param.Successed = true;
                ret = param.toString();
            } else if( SMBClientFunctionTag.hasProvidedUserInfo.equalsIgnoreCase( method ) ||
                    SMBClientFunctionTag.providedUserInfo.equalsIgnoreCase( method ) ) {
                // hasProvidedUserInfo and providedUserInfo get the same answer; the user info is
                // passed as is, possibly null, and the param class decides how it is reported.
                SeltadexSdkProxyProvidedUserInfoParam param = new SeltadexSdkProxyProvidedUserInfoParam( this.greet.getConsumerUserInfo() );
                param.Successed = true;
                ret = param.toString();
            } else if( method.equalsIgnoreCase( SMBClientFunctionTag.getUserLoginSign ) ) {
                SeltadexSdkProxyLoginSignParam loginSignParam = new SeltadexSdkProxyLoginSignParam();
                // The signature built from greet's state is form-encoded as UTF-8 (spaces become
                // '+', reserved characters become %XX) so the page can place it in a URL; the
                // checked encoding exception is handled by the catch below.
                loginSignParam.LoginSign = URLEncoder.encode( SeltadexSdkOAuthHelper.getSeltadexLoginSignature( this.greet ), "utf-8" );
                loginSignParam.Successed = true;
                ret = loginSignParam.toString();
            }
        } catch( Exception e ) {
            // Only the exception's toString is logged, without a stack trace, and the method still
            // returns the default.
            SeltadexSdkLogger.getInstance().log( Log.ERROR, LogTag, e.toString() );
        }

        return ret;
    }

    /**
     * smbClient() 供client端回调数据
     *
     * @param method
     * @param param
     * @param cbMethod
     * @param cbParam
     * @deprecated
     */
    @Deprecated
    @JavascriptInterface
    public void smbClient( String method, String param, String cbMethod, String cbParam ) {
        // Deprecated form with no return value: the answer reaches the page later, when the
        // function named by cbMethod is invoked through loadUrlInWebView; cbParam is only logged
        // here.
        SeltadexSdkLogger.getInstance().log( Log.DEBUG, LogTag, String.format( "smbClient(%s, %s, %s, %s)", method, param, cbMethod, cbParam ) );

        try {
            // Only three methods have a branch here; any other method name, including
            // userLoginMark and getUserLoginSign, ends without a callback.
            if( method.equalsIgnoreCase( SMBClientFunctionTag.whetherAuthorized ) ) {
                if( this.greet != null ) {

                    SeltadexSdkProxyIsAuthorizedParam oauthparam = new SeltadexSdkProxyIsAuthorizedParam();
                    oauthparam.Successed = true;
                    // Authorized only when both token and secret are non-empty; a missing or empty
                    // secret gives 0.
                    boolean isAuthorized = !(TextUtils.isEmpty( this.greet.getAccessToken() )
                            || TextUtils.isEmpty( this.greet.getAccessTokenSecret() ));

                    // Unlike the two-argument form, the token values are not copied into the
                    // object, so the callback receives only the flag and the success mark.
                    oauthparam.setIsAuthorized( isAuthorized ? 1 : 0 );

                    // Gson serializes the object's fields as a JSON object, which becomes the
                    // single argument of the page callback.
                    this.loadUrlInWebView( this.generateJavaScript( cbMethod, oauthparam, SeltadexSdkProxyIsAuthorizedParam.class ) );
                }
            } else if(
            // 用户是否输入手机号
            method.equalsIgnoreCase( SMBClientFunctionTag.hasUserPhoneNumber ) ) {
                // greet is not tested in this branch; if it is null the call throws, the catch
                // only logs, and the page callback never runs.
                SeltadexSdkConsumerUserInfo userinfo = this.greet.getConsumerUserInfo();
                if(
                userinfo == null ) {
                    // Uses a fresh object when no user info exists, so the phone number below is
                    // read from that object instead of from null.
                    userinfo = new SeltadexSdkConsumerUserInfo();
                }
                // The script is joined by hand: for cbMethod "onPhone" and phone "123" it becomes
                // javascript:eval('smbcallback=onPhone'); smbcallback({"phoneNumber":"123"}),
                // binding the named function to a global and calling it with one object.
                this.loadUrlInWebView( "javascript:eval('smbcallback=" + cbMethod + "'); " + "smbcallback({\"phoneNumber\":\"" + userinfo.getPhoneNum() + "\"})" );
            } else if( method.equalsIgnoreCase( SMBClientFunctionTag.hasProvidedUserInfo ) && this.greet != null ) {
                // Reached only when greet is non-null; with a null greet this method name gets no
                // callback.
                SeltadexSdkConsumerUserInfo userinfo = this.greet.getConsumerUserInfo();
                if(
                userinfo == null ) {
                    userinfo = new SeltadexSdkConsumerUserInfo();
                }
                // The whole user info object, or the fresh empty one, is serialized by Gson as the
                // callback's argument.
                this.loadUrlInWebView( this.generateJavaScript( cbMethod, userinfo, SeltadexSdkConsumerUserInfo.class ) );
            }
        } catch( Exception e ) {
            // A failure is only logged; the page callback is not invoked, so the page must not
            // depend on it arriving.
            SeltadexSdkLogger.getInstance().log( Log.ERROR, LogTag, e.toString() );
        }
    }

    /**
     * 访问WebView
     *
     * @param url
     */
    private void loadUrlInWebView(final String url) {
        // JavascriptInterface methods run on a WebView background thread, while WebView methods
        // must run on the thread that owns the WebView; posting to mHandler moves loadUrl there
        // and keeps scripts in call order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Loading a javascript: URL runs the script in the current page instead of
                // navigating away.
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * 支持参数的回调函数
     *
     * @param callback
     *            callback function
     * @param json
     *            JSON parameters
     * @param type
     *            type used to serialize the parameters
     * @return callback JavaScript code
     */
    private String generateJavaScript(String callback, Object json, Type type) {
        // The explicit type tells Gson which declared fields to write; a null object is written as
        // null.
        String param = new Gson().toJson(json, type);
        // For callback "onAuth" and param {"a":1} the result is javascript:eval('smbfunc=onAuth');
        // smbfunc({"a":1}); — eval resolves the name to a function, so a dotted path such as
        // "app.cb" also works, and smbfunc is a page global reassigned on every call.
        return String.format( "javascript:eval('smbfunc=%s'); smbfunc(%s);", callback, param );
    }

    /**
     * 无参数的回调函数
     *
     * @param callback
     *            callback function
     * @return callback JavaScript code
     */
    private String generateJavaScript(String callback) {
        // Same pattern with an empty argument list; used by the deprecated smbEvent to signal that
        // dispatch ended.
        return String.format( "javascript:eval('smbfunc=%s'); smbfunc();", callback );
    }

    /**
     * invoked on event happened
     *
     * @param evtID
     * @param json
     */
    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void smbNotification(String evtID, String json) {
        // Does nothing at all when greet is null, including the ChinaPay event, which does not
        // otherwise need greet.
        SeltadexSdkLogger.getInstance().log( Log.DEBUG, LogTag, String.format( "smbNotification(%s, %s)", evtID, json ) );

        if( this.greet != null ) {
            try {
                // A TreeMap keeps keys sorted; a JSONObject cannot hold duplicate names, so each
                // key is written once.
                Map<String, String> npv = new TreeMap<String, String>();
                // Parsing has its own catch so that null, empty or malformed JSON leaves the map
                // empty and the event is still dispatched with no data.
                try {
                    JSONTokener jsonParser = new JSONTokener( json );
                    // A top-level array or string, such as "[1]", makes this cast throw
                    // ClassCastException, which the inner catch turns into an empty map.
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    JSONArray names = jsonObject.names();
                    if( names != null ) {
                        for( int i = 0; i < names.length(); i++ ) {
                            // getString turns non-string values into text: the number 5 becomes
                            // "5", a nested object becomes its JSON text and JSON null becomes
                            // "null", so the map is always flat strings.
                            npv.put( names.get( i ).toString(), jsonObject.getString( names.get( i ).toString() ) );
                        }
                    }
                } catch( Exception e ) {
                    SeltadexSdkLogger.getInstance().logThrowable( Log.WARN, LogTag, e );
                }

                // openAccountSuccess and authorizeSuccess share onSdkEvtAuthorized; the
                // notification tag set on the args lets the host tell them apart.
                if( evtID.equalsIgnoreCase( SMBNotification.openAccountSuccess ) ) {
                    SeltadexSdkAuthorizedEventArgs args = new SeltadexSdkAuthorizedEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtAuthorized( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.authorizeSuccess ) ) {
                    SeltadexSdkAuthorizedEventArgs args = new SeltadexSdkAuthorizedEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtAuthorized( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.cancelOrderSuccess ) ) {
                    SeltadexSdkCancelOrderEventArgs args = new SeltadexSdkCancelOrderEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtCancelOrderSuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.normalRedeemFundSuccess ) ) {
                    // Written after parsing, so this value replaces any isQuickRedeem the page
                    // sent; the quick-redeem branch writes "true" the same way.
                    npv.put( "isQuickRedeem", "false" );
                    SeltadexSdkRedeemFundEventArgs args = new SeltadexSdkRedeemFundEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtRedeemSuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.addBankCardSuccess ) ) {
                    SeltadexSdkAddBankCardEventArgs args = new SeltadexSdkAddBankCardEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtAddBankCardSuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.quickRedeemFundSuccess ) ) {
                    npv.put( "isQuickRedeem", "true" );
                    SeltadexSdkRedeemFundEventArgs args = new SeltadexSdkRedeemFundEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtRedeemSuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.purchaseFundSuccess ) || evtID.equalsIgnoreCase( SMBNotification.subscribeFundSuccess ) ) {
                    SeltadexSdkBuyFundEventArgs args = new SeltadexSdkBuyFundEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtBuySuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.callChinaPayPlug ) ) {
                    // This event skips the flattened map: Gson reads the raw JSON straight into
                    // the typed param, and malformed JSON throws here and is caught by the outer
                    // catch.
                    SeltadexSdkChinaPayParam param = new Gson().fromJson(json, SeltadexSdkChinaPayParam.class);
                    if( cpay != null ) {
                        cpay.callChinaPayPlugin( param );
                    } else {
                        // With no plugin delegate registered, the event is only logged and no
                        // greet callback is made.
                        SeltadexSdkLogger.getInstance().log( Log.ERROR, LogTag, "cannot handle {} event. not register cpay handler", evtID );
                    }
                } else if( evtID.equalsIgnoreCase( SMBNotification.transformFundSuccess ) ) {
                    // Transform, regular-invest and modify-agreement events use the base args
                    // type, each with its own callback and the tag set.
                    SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtTransformFundSuccess( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.regularInvestFundSuccess ) ) {
                    SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtRegularInvestFundSuccess( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.modifyRegularInvestAgreementSuccess ) ) {
                    SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtModifyRegularInvestFundSuccess( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.changeMobileSuccess ) ) {
                    // The change-mobile and payment args are passed on without setNotificationTag.
                    SeltadexSdkChangeMobileEventArgs args = new SeltadexSdkChangeMobileEventArgs( npv );
                    this.greet.onSdkEvtChangeMobileSuccessed( args );
                } else if( evtID.equalsIgnoreCase( SMBNotification.paymentFundSuccess ) ) {
                    SeltadexSdkCreateOrderEventArgs args = new SeltadexSdkCreateOrderEventArgs( npv );
                    this.greet.onSdkEvtCreateOrderSuccessed( args );
                } else {
                    // Any other ID goes to onSdkEvtNotHandled with its tag, so the host can handle
                    // events this class does not know.
                    SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                    args.setNotificationTag( evtID );
                    this.greet.onSdkEvtNotHandled( args );
                }
            } catch( Exception e ) {
                // Exceptions thrown by greet's callbacks stop here and are logged, so they never
                // return to the page's JavaScript call.
                SeltadexSdkLogger.getInstance().logThrowable( Log.ERROR, LogTag, e );
            }
        }
    }

    /**
     * 以事件通知的方式通知主体界面
     *
     * @param evtID
     *            事件标识
     * @param json
     *            事件数据，JSON格式
     */
    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void smbEvent( String evtID, String json ) {
        // Navigation IDs are checked before greet, so quit and back still work when greet is null;
        // a null evtID throws at the first comparison and is logged by the outer catch.
        SeltadexSdkLogger.getInstance().log( Log.DEBUG, LogTag, String.format( "smbEvent(%s, %s)", evtID, json ) );

        try {
            // 退出SDK
            if( evtID.equalsIgnoreCase( SMBEventTag.quitSDK ) ) {
                // 销毁当前窗口的操作，在UI线程中完成
                mHandler.post(new Runnable() {
                    // Runs on mHandler's thread, because finishing the Activity and clearing
                    // storage touch UI objects.
                    @Override
                    public void run() {
                        // Only an Activity context can be finished; with any other context this
                        // event does nothing, and local storage is cleared only when the WebView
                        // is the SDK's own subclass.
                        @SuppressWarnings("deprecation")
                        Context ctx = mWebView.getContext();
                        if( ctx instanceof Activity ) {
                            if( mWebView instanceof SeltadexSdkWebView ) {
                                ((SeltadexSdkWebView)mWebView).clearLocalStorage();
                            }
                            ((Activity)ctx).finish();
                        }
                    }
                });
            }
            // 返回上一页面
            else if( evtID.equalsIgnoreCase( SMBEventTag.webGoBack ) ) {
                // 模拟用户动作返回上一步内容
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Local storage is cleared on every back step, before deciding whether to
                        // go back or close.
                        if( mWebView instanceof SeltadexSdkWebView ) {
                            ((SeltadexSdkWebView)mWebView).clearLocalStorage();
                        }
                        // With no history left, back closes the hosting Activity, as the system
                        // back key does on the first page.
                        if( mWebView.canGoBack() ) {
                            mWebView.goBack();
                        } else {
                            @SuppressWarnings("deprecation")
                            Context ctx = mWebView.getContext();
                            if(ctx instanceof Activity) {
                                ((Activity)ctx).finish();
                            }
                        }
                    }
                });
            }
            // 针对非SDK生命周期事件进行特殊处理
            else {
                // All other IDs need greet; here a parse failure skips dispatch entirely, unlike
                // smbNotification, which dispatches an empty map.
                if( this.greet != null ) {
                    try {
                        JSONTokener jsonParser = new JSONTokener( json );
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                        JSONArray names = jsonObject.names();
                        Map<String, String> npv = new TreeMap<String, String>();
                        if( names != null ) {
                            for( int i = 0; i < names.length(); i++ ) {
                                npv.put( names.get( i ).toString(), jsonObject.getString( names.get( i ).toString() ) );
                            }
                        }
                        // Args on this path get no notification tag, unlike smbNotification and
                        // the deprecated overload.
                        if( evtID.equalsIgnoreCase( SMBEventTag.hasAuthorized ) ) {
                            SeltadexSdkAuthorizedEventArgs args = new SeltadexSdkAuthorizedEventArgs( npv );
                            this.greet.onSdkEvtAuthorized( args );
                        } else if( evtID.equalsIgnoreCase( SMBEventTag.purchaseFundSuccess ) || evtID.equalsIgnoreCase( SMBEventTag.buyFundSuccess ) ) {
                            SeltadexSdkBuyFundEventArgs args = new SeltadexSdkBuyFundEventArgs( npv );
                            this.greet.onSdkEvtBuySuccessed( args );
                        } else if( evtID.equalsIgnoreCase( SMBEventTag.redeemFundSuccess ) ) {
                            // No isQuickRedeem entry is added on this path, so the map holds only
                            // what the page sent.
                            SeltadexSdkRedeemFundEventArgs args = new SeltadexSdkRedeemFundEventArgs( npv );
                            this.greet.onSdkEvtRedeemSuccessed( args );
                        } else if( evtID.equalsIgnoreCase( SMBEventTag.cancelOperSuccess ) ) {

                            SeltadexSdkCancelOrderEventArgs args = new SeltadexSdkCancelOrderEventArgs( npv );
                            this.greet.onSdkEvtCancelOrderSuccessed( args );
                        } else if( evtID.equalsIgnoreCase( SMBEventTag.addBankCardSuccess ) ) {
                            SeltadexSdkAddBankCardEventArgs args = new SeltadexSdkAddBankCardEventArgs( npv );
                            this.greet.onSdkEvtAddBankCardSuccessed( args );
                        } else {
                            SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                            this.greet.onSdkEvtNotHandled( args );
                        }
                    } catch( Exception e ) {
                        // Parse or callback failures are logged and the event is dropped without
                        // any notice to the page.
                        SeltadexSdkLogger.getInstance().logThrowable( Log.ERROR, LogTag, e );
                    }
                }
            }
        } catch( Exception e ) {
            // Catches failures of the navigation checks, such as a null evtID, so nothing
            // propagates into the bridge thread.
            SeltadexSdkLogger.getInstance().logThrowable( Log.ERROR, LogTag, e );
        }
    }

    /**
     * 以事件通知的方式通知主体界面，处理后调用JavaScript回调函数
     *
     * @param evtID
     *            事件标识
     * @param json
     *            事件数据，JSON格式
     * @param cbMethod
     *            回调函数
     * @deprecated
     */
    @Deprecated
    @JavascriptInterface
    public void smbEvent( String evtID, String json, String cbMethod ) {
        // Deprecated form: for non-navigation events with a non-null greet, the page function
        // named by cbMethod is always called afterwards with no arguments.
        SeltadexSdkLogger.getInstance().log( Log.DEBUG, LogTag, String.format( "smbClient(%s, %s, %s)", evtID, json, cbMethod ) );

        try {
            // 退出SDK
            if( evtID.equalsIgnoreCase( SMBEventTag.quitSDK ) ) {
                // Here quit runs on the calling thread instead of being posted, and local storage
                // is not cleared.
                Context ctx = mWebView.getContext();
                if( ctx instanceof Activity ) {
                    ((Activity)ctx).finish();
                }
            }
            // 返回上一页面
            else if( evtID.equalsIgnoreCase( SMBEventTag.webGoBack ) ) {
                // Back is posted as in the two-argument form, but without clearing local storage.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if( mWebView.canGoBack() ) {
                            mWebView.goBack();
                        } else {
                            Context ctx = mWebView.getContext();
                            if(ctx instanceof Activity) {
                                ((Activity)ctx).finish();
                            }
                        }
                    }
                });
            }
            else if( this.greet != null ) {
                try {
                    // Parsing shares the dispatch try, so a parse failure also skips the greet
                    // callbacks.
                    JSONTokener jsonParser = new JSONTokener( json );
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    JSONArray names = jsonObject.names();
                    Map<String, String> npv = new TreeMap<String, String>();
                    if( names != null ) {
                        for( int i = 0; i < names.length(); i++ ) {
                            npv.put( names.get( i ).toString(), jsonObject.getString( names.get( i ).toString() ) );
                        }
                    }
                    // Args on this path carry the event ID as their notification tag.
                    if( evtID.equalsIgnoreCase( SMBEventTag.hasAuthorized ) ) {
                        SeltadexSdkAuthorizedEventArgs args = new SeltadexSdkAuthorizedEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtAuthorized( args );
                    } else if( evtID.equalsIgnoreCase( SMBEventTag.purchaseFundSuccess ) || evtID.equalsIgnoreCase( SMBEventTag.buyFundSuccess ) ) {
                        SeltadexSdkBuyFundEventArgs args = new SeltadexSdkBuyFundEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtBuySuccessed( args );
                    } else if( evtID.equalsIgnoreCase( SMBEventTag.redeemFundSuccess ) ) {
                        SeltadexSdkRedeemFundEventArgs args = new SeltadexSdkRedeemFundEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtRedeemSuccessed( args );
                    } else if( evtID.equalsIgnoreCase( SMBEventTag.cancelOperSuccess ) ) {
                        SeltadexSdkCancelOrderEventArgs args = new SeltadexSdkCancelOrderEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtCancelOrderSuccessed( args );
                    } else if( evtID.equalsIgnoreCase( SMBEventTag.addBankCardSuccess ) ) {
                        SeltadexSdkAddBankCardEventArgs args = new SeltadexSdkAddBankCardEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtAddBankCardSuccessed( args );
                    } else {
                        SeltadexSdkEventArgs args = new SeltadexSdkEventArgs( npv );
                        args.setNotificationTag( evtID );
                        this.greet.onSdkEvtNotHandled( args );
                    }
                } catch( Exception e ) {
                    // 解析或分发失败时忽略，回调函数仍然被调用
                    return;
                } finally {
                    // The finally runs after success, after a throw and after the catch's return,
                    // so the callback is posted exactly once: json "bad" parses to a string, the
                    // cast throws, the catch returns and the callback still fires; with a null
                    // greet no callback is posted.
                    this.loadUrlInWebView( this.generateJavaScript( cbMethod ) );
                }
            }
        } catch( Exception e ) {
            // Catches failures before the inner try, such as a null evtID; the finally is not
            // reached then, so no callback is sent.
            SeltadexSdkLogger.getInstance().logThrowable( Log.ERROR, LogTag, e );
        }
    }

}
