/*
 * Starts the payment the page asks for over the pay bridge and returns the outcome in two ways. It
 * always answers the JS callback and, when PaySDK holds a return URL, also opens that URL with
 * type, result and payId added. Type 1 runs Alipay's payV2 on a worker thread, and AliPayHandler
 * brings the result back. Types 2 and 4 send a WeChat PayReq or start
 * BasePayChinaPayEntryActivity, and their answer arrives later as a WXPayEvent or ChinaPayEvent on
 * EventBus. The callback, payId, order and host are kept in fields, so a second call before the
 * first finishes overwrites them.
 */
package com.lanrovan.android.sdkpay.middleware.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.WebViewSDK;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrovan.android.kumquatpaysdk.PaySDKLog;
import com.lanrovan.android.sdkpay.middleware.PaySDK;
import com.lanrovan.android.sdkpay.middleware.alipay.PayResult;
import com.lanrovan.android.sdkpay.middleware.chinapay.BasePayChinaPayEntryActivity;
import com.lanrovan.android.sdkpay.middleware.chinapay.ChinaPayEvent;
import com.lanrovan.android.sdkpay.middleware.weixin.WXPayEvent;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.imagepicker.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayThirdPayJSHandler implements JsCallHandler {
    private WebViewHost webViewHost;
    private String payId;

    /**
     * Set by every handle call. The event handlers clear it after replying, so a later duplicate
     * event sends nothing.
     */
    private JsResponseCallback responseCallback = null;

    private String payOrderInfo;

    private PayTask mPayTask;


    @Override
    public void handle(WacWebViewContext wacWebViewContext, JSONObject jsonObject, JsResponseCallback jsResponseCallback) {

        payId = "";

        responseCallback = jsResponseCallback;

        webViewHost = wacWebViewContext.getHost();

        // optInt gives 0 for a missing or non-numeric type, which falls to the toast and sends no
        // reply. A missing payId becomes "" and still appears as payId= in the redirect.
        int type = jsonObject.optInt("type");
        payId = jsonObject.optString("payId");

        if (type == 1) {//阿里
            startAliPay(jsonObject);
        } else if (type == 2) {//微信
            startWeChatPay(jsonObject, jsResponseCallback);
        } else if (type == 4) {//银联
            startChinaPay(jsonObject, jsResponseCallback);
        } else {//不支持的支付方式
            Toast.makeText(webViewHost.getActivity(), "暂不支持此支付方式", Toast.LENGTH_SHORT).show();
        }

    }

    private void startWeChatPay(JSONObject jsonObject, final JsResponseCallback responseCallback) {

        // Registration must happen before the request is sent so the later WXPayEvent reaches
        // onEventMainThread. The isRegistered check prevents a second registration on repeated
        // calls.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        this.responseCallback = responseCallback;
        //收到支付方式的信息, 调起SDK进行支付
        IWXAPI mIwxapi = WXAPIFactory.createWXAPI(webViewHost.getActivity(), PaySDK.getWxAppId());

        PayReq payReq = new PayReq();

        JSONObject wxPayParam = jsonObject.optJSONObject("value");

        // With no value object nothing is sent, yet the handler stays registered and keeps the
        // callback until a WXPayEvent arrives.
        if (wxPayParam != null) {
            payReq.appId = wxPayParam.optString("appid");
            payReq.packageValue = wxPayParam.optString("package");
            payReq.sign = wxPayParam.optString("sign");
            payReq.partnerId = wxPayParam.optString("partnerid");
            payReq.prepayId = wxPayParam.optString("prepayid");
            payReq.nonceStr = wxPayParam.optString("noncestr");
            payReq.timeStamp = wxPayParam.optString("timestamp");

            // WeChat counts as installed only when com.tencent.mm is among the installed packages.
            // If it is not, only a toast is shown and the page gets no reply.
            if (!isWeChatInstalled(webViewHost.getActivity())) {
                ToastUtils.showToast(SDKManager.getInstance().getContext(), "没有安装微信");
            } else
                mIwxapi.sendReq(payReq);

        }

    }

    private void startAliPay(JSONObject jsonObject) {
        payOrderInfo = jsonObject.optString("value");
        mPayTask = new PayTask(webViewHost.getActivity());

        if (!TextUtils.isEmpty(payOrderInfo)) {
            if (!isAliPayInstalled(webViewHost.getActivity()))
                Toast.makeText(SDKManager.getInstance().getContext(), "没有安装支付宝", Toast.LENGTH_SHORT).show();
            else {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread. runAliPay
                // reads mPayTask and payOrderInfo, which are set just above.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    private void startChinaPay(JSONObject jsonObject, final JsResponseCallback responseCallback) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        this.responseCallback = responseCallback;

        payOrderInfo = jsonObject.optString("value");

        if (!TextUtils.isEmpty(payOrderInfo)) {
            Intent intent = new Intent(webViewHost.getActivity(), BasePayChinaPayEntryActivity.class);
            intent.putExtra("orderInfo", payOrderInfo);

            webViewHost.getActivity().startActivity(intent);
        }
    }

    void runAliPay() {
        Map<String, String> result = mPayTask.payV2(payOrderInfo, true);

        Message msg = new Message();
        msg.what = ALI_PAY_FLAG;
        msg.obj = result;
        aliPayHandler.sendMessage(msg);
    }

    private static final int ALI_PAY_FLAG = 1;

    private Runnable payRunnable = this::runAliPay;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, and handleMessage runs on that thread.
     */
    private final AliPayHandler aliPayHandler = new AliPayHandler(this);

    static class AliPayHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the JS handler alive; if the
         * handler has been collected, the message does nothing.
         */
        private final WeakReference<PayThirdPayJSHandler> handlerRef;

        AliPayHandler(PayThirdPayJSHandler host) {
            handlerRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            PayThirdPayJSHandler handler = handlerRef.get();
            if (handler == null) return;
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.setType(PAY_TYPE_ALI);
                    // With resultStatus s, result r and memo m, the page gets { "result":
                    // {"d":"1","a":"s","b":"r","c":"m"}, "type": "1"}. Gson's default settings
                    // leave null fields out.
                    String resultString = "{ \"result\": " + (new Gson().toJson(result)) + ", \"type\": \"" + PAY_TYPE_ALI + "\"}";
                    // The redirect loads pages in the web view, so it runs here on the main thread.
                    handler.redirectWithResult(PaySDK.getReturnUrl(), result.getResultStatus(), PAY_TYPE_ALI);
                    // Unlike the event handlers, this path does not clear the callback after
                    // replying.
                    handler.getResponseCallback().success(resultString);
                    break;
                }
                default:
                    break;
            }
            removeCallbacks(handler.getPayRunnable());
        }
    }

    public Runnable getPayRunnable() {
        return payRunnable;
    }

    public JsResponseCallback getResponseCallback() {
        return responseCallback;
    }

    /* 微信支付返回结果回调 */
    public void onEventMainThread(WXPayEvent event) {
        // Unregistering first means each registration takes only one payment result.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (responseCallback != null) {
            String resultString = "{ \"result\": " + event.errorCode + ", \"type\": \"" + PAY_TYPE_WECHAT + "\"}";
            redirectWithResult(PaySDK.getReturnUrl(), event.errorCode + "", PAY_TYPE_WECHAT);
            responseCallback.success(resultString);
            responseCallback = null;//调用一次后就置为空
        }
    }

    public void onEventMainThread(ChinaPayEvent event) {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (responseCallback != null) {
            // errorCode is a String inserted without quotes. Example: the refused-permission code
            // gives { "result": 10000, "type": "4"}.
            String resultString = "{ \"result\": " + event.errorCode + ", \"type\": \"" + PAY_TYPE_CHINA + "\"}";
            redirectWithResult(PaySDK.getReturnUrl(), event.errorCode + "", PAY_TYPE_CHINA);
            responseCallback.success(resultString);
            responseCallback = null;//调用一次后就置为空
        }
    }

    private void redirectWithResult(String url, String result, String type) {
        if (!TextUtils.isEmpty(url)) {
            String jumpUrl;
            if (!url.contains("?")) {
                jumpUrl = url
                        + "?type=" + type
                        + "&result=" + result
                        + "&payId=" + payId;
            } else {
                jumpUrl = url
                        + "&type=" + type
                        + "&result=" + result
                        + "&payId=" + payId;
            }

            WebViewSDK.openUrl(webViewHost.getActivity(), jumpUrl);

            PaySDKLog.log("jumpUrl: " + jumpUrl);

            webViewHost.reload();
        }
    }

    /**
     * These values match the "type" numbers read in handle and are echoed in both the JSON reply
     * and the redirect.
     */
    private static final String PAY_TYPE_ALI = "1";
    private static final String PAY_TYPE_WECHAT = "2";
    private static final String PAY_TYPE_CHINA = "4";

    private boolean isAliPayInstalled(Context context) {
        // Alipay counts as installed when some activity resolves an alipays: view intent, while
        // WeChat is checked by package name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private boolean isWeChatInstalled(Context context) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                //判断是否安装了微信客户端
                if (pn.equals("com.tencent.mm")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }
}
