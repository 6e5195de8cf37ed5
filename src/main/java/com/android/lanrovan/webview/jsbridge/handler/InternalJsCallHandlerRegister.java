/*
 * Exposes native features to web pages as named bridge calls: registerHandlers binds each call
 * name to a static handler here or to a separate handler object. Each handler receives the web
 * view context, the JSON argument sent by the page and a JsResponseCallback. Results go back to
 * the page as strings, and JSON replies are serialised before sending. Navigation and bridge calls
 * pass through WebViewHelper and are adapted back to the page by the two callback factories at the
 * end.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHostLifeCycle;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.utils.WvNetUtil;
import com.android.lanrovan.webview.utils.WvStringUtils;
import com.google.gson.Gson;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.IBridgeCallback;
import com.lanrovan.android.skyline.Config;
import com.lanrovan.android.skyline.Skyline;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.ImagePickerConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InternalJsCallHandlerRegister {

    /**
     * Binds each call name to its handler, with static methods given as method references. share
     * and shareTo each get their own new ShareJsCallHandler instance, so they share no handler
     * state.
     */
    public static void registerHandlers() {
        JsCallerHandlerManager.register("login", InternalJsCallHandlerRegister::handleLogin);
        JsCallerHandlerManager.register("loginThenOpen", InternalJsCallHandlerRegister::handleLoginThenOpen);
        JsCallerHandlerManager.register("loginThenPopup", InternalJsCallHandlerRegister::handleLoginThenPopup);
        JsCallerHandlerManager.register("isLogin", InternalJsCallHandlerRegister::handleIsLogin);
        JsCallerHandlerManager.register("close", InternalJsCallHandlerRegister::handleClose);
        JsCallerHandlerManager.register("open", InternalJsCallHandlerRegister::handleOpen);
        JsCallerHandlerManager.register("popup", InternalJsCallHandlerRegister::handlePopup);
        JsCallerHandlerManager.register("nt", InternalJsCallHandlerRegister::handleNeutronCall);
        JsCallerHandlerManager.register("getClientInfo", InternalJsCallHandlerRegister::handleGetClientInfo);
        JsCallerHandlerManager.register("popupForResult", InternalJsCallHandlerRegister::handlePopupForResult);
        JsCallerHandlerManager.register("setResult", InternalJsCallHandlerRegister::handleSetResult);
        JsCallerHandlerManager.register("setError", InternalJsCallHandlerRegister::handleSetError);
        JsCallerHandlerManager.register("setNavBar", new NavBarJsCallHandler());
        JsCallerHandlerManager.register("share", new ShareJsCallHandler());
        JsCallerHandlerManager.register("shareTo", new ShareJsCallHandler());
        JsCallerHandlerManager.register("openWechatMiniProgram", new OpenMiniJsCallHandler());
        JsCallerHandlerManager.register("tel", InternalJsCallHandlerRegister::handleTel);
        JsCallerHandlerManager.register("browseImage", InternalJsCallHandlerRegister::handleBrowseImage);
        JsCallerHandlerManager.register("ping", InternalJsCallHandlerRegister::handlePing);
        JsCallerHandlerManager.register("transformBack2Close", InternalJsCallHandlerRegister::handleTransformBack2Close);
        JsCallerHandlerManager.register("log", InternalJsCallHandlerRegister::handleLog);
        JsCallerHandlerManager.register("logout", InternalJsCallHandlerRegister::handleLogout);
        JsCallerHandlerManager.register("getSkylineConfig", InternalJsCallHandlerRegister::handleGetSkylineConfig);
    }

    /**
     * 登录。
     */
    static void handleLogin(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // The callback is never answered here; the page learns of the login only through the
        // reload that WebViewHelper schedules for resume.
        WebViewHelper.reloadOnResume(ctx);
    }

    /**
     * 先登录。登录成功后，打开url
     */
    static void handleLoginThenOpen(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // optString returns an empty string, not null, when "data" is missing, so the helper may
        // receive "" as the url.
        String url = arg.optString("data");
        WebViewHelper.openUrlWhenReady(ctx,url,createNeutronCallback(callback));
    }

    /**
     * 先登录。登录成功后，JS PopUp该URL。其中arg.data必须提供正确的url
     */
    static void handleLoginThenPopup(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String url = arg.optString("data");
        WebViewHelper.openUrlWhenResumed(ctx,url,createNeutronCallback(callback));
    }

    /**
     * 是否登录。
     */
    static void handleIsLogin(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // Sent as the text "true" or "false", not as a JSON boolean.
        boolean isLogin = SDKManager.getInstance().getExtractor().isLoggedIn();
        callback.success(Boolean.toString(isLogin));
    }

    /**
     * Close当前页面
     */
    static void handleClose(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        ctx.getHost().close();
    }

    /**
     * 打开(open)指定URL
     */
    static void handleOpen(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String url = arg.optString("data");
        WebViewHelper.routeUrl(ctx,url,createNeutronCallback(callback));
    }

    /**
     * 新开页面(popup)指定URL
     */
    static void handlePopup(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String url = arg.optString("data");
        WebViewHelper.routeUrlInContext(ctx,url,createNeutronCallback(callback));
    }

    /**
     * 调用native 容器的某方法
     */
    static void handleNeutronCall(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // Both values are read as strings, so a params object sent by the page arrives as its JSON
        // text.
        String src = arg.optString("src");
        String params = arg.optString("params");
        WebViewHelper.callNeutronBridge(ctx,src,params,createBridgeCallback(callback));
    }

    /**
     * 查询客户端信息. 返回一个JSON String, 包含以下内容
     * online: 是否在线
     * netStat: 网络连接类型: wifi/mobile/none
     * mc: 市场代号
     * platform: 渠道
     * os: 操作系统及版本，范例：android19
     * appVersion: 客户端版本号
     * sdkVersion: sdk 版本号
     * planckVersion
     */
    static void handleGetClientInfo(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // Fields are collected first and the reply is sent only after every put succeeds; if any
        // step throws, the exception is swallowed and the page gets no answer.
        JSONObject rtn = new JSONObject();
        try {
            boolean isOnline = WvNetUtil.isNetworkAvailable();
            rtn.put("online", isOnline);
            String netStat;
            // The wifi check only runs when the device is online, so an offline device always
            // reports "none" even if wifi is enabled.
            if (!isOnline) {
                netStat = "none";
            }
            else {
                if (WvNetUtil.isWifiConnected()) {
                    netStat = "wifi";
                }
                else {
                    netStat = "mobile";
                }
            }
            rtn.put("netStat", netStat);
            rtn.put("mc", SDKManager.getInstance().getMarketCode());
            rtn.put("platform", SDKManager.getInstance().getPlatform());
            rtn.put("os", "android" + Build.VERSION.SDK_INT);
            rtn.put("appVersion", SDKManager.getInstance().getAppVersion());
            rtn.put("sdkVersion", "0.5.5.1");
            rtn.put("planckVersion", 2);
            callback.success(rtn.toString());
        } catch (Exception ignored) {

        }
    }

    /**
     * popup 一个页面，并且收集回传值
     */
    static void handlePopupForResult(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String url = arg.optString("data");
        // The lambda keeps the page's callback until the started page returns, and onPopupResult
        // then answers it.
        WebViewHelper.startUrlForResult(ctx.getHost().getActivity(),url,
                (result,pairs) -> onPopupResult(callback,result,pairs));
    }

    /**
     * Chooses the reply from the result code and extras. RESULT_OK with extras sends them as JSON,
     * and RESULT_OK without extras sends "{}". Any other code, such as the -100 set by
     * handleSetError, goes to fail with the extras as JSON or, with no extras, with the code as
     * text, for example RESULT_CANCELED gives fail("0").
     */
    static void onPopupResult(JsResponseCallback callback, Integer result, Bundle pairs) {
        if(result == Activity.RESULT_OK && pairs != null) {
            String json = WvStringUtils.bundleToJson(pairs);
            callback.success(json);
        } else if (result == Activity.RESULT_OK) {
            callback.success("{}");
        } else {
            callback.fail(pairs != null ? WvStringUtils.bundleToJson(pairs) : String.valueOf(result));
        }
    }

    /**
     * 设置popup For result的成功回传参数
     */
    static void handleSetResult(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        Intent intent = new Intent();
        // The whole argument object becomes the extras, so every key the page sends is returned to
        // the opener.
        intent.putExtras(WvStringUtils.jsonToBundle(arg));
        ctx.getHost().setResult(Activity.RESULT_OK,intent);
        callback.success("");
    }

    /**
     * 设置popup For result的失败回传参数
     */
    static void handleSetError(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        Intent intent = new Intent();
        intent.putExtras(WvStringUtils.jsonToBundle(arg));
        // Any code other than RESULT_OK makes onPopupResult in the opening page report a failure.
        ctx.getHost().setResult(-100,intent);
        callback.success("");
    }

    /**
     * 打电话.
     */
    static void handleTel(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String number = arg.optString("data");
        try {
            // ACTION_DIAL only fills in the dialer and places no call; an empty number still opens
            // the dialer, and errors from startActivity are swallowed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            ctx.getHost().getActivity().startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    /**
     * 以查看大图的方式预览多图
     */
    static void handleBrowseImage(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        JSONArray urlList = arg.optJSONArray("urlList");
        // Without a urlList the page is still answered, with an empty success.
        if (urlList == null) {
            callback.success("");
            return;
        }
        // current is the zero-based start position. For urlList ["a","b","c"] and current 1, the
        // viewer opens on "b".
        int defaultCount = arg.optInt("current", 0);
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < urlList.length(); i++) {
            data.add(urlList.optString(i));
        }
        // Returns before the picker's global config is touched, so nothing is left to restore if
        // the host is closing.
        if(ctx.getHost().isFinishing()) return;
        // ImagePicker keeps one static config, so the previous one is saved before it is replaced
        // with the browse-only settings.
        ImagePickerConfig oldConfig = ImagePicker.getConfig();
        ImagePickerConfig config = ImagePickerConfig.newBuilder()
                .setShowSelectView(false)//只浏览大图，不选择
                .setShowIndicator(true)//显示当前位置
                .build();
        ImagePicker.setConfig(config);
        ImagePicker.startExhibitionFromContext(ctx.getWebView().getContext(),data, defaultCount);
        // 页面恢复时还原原来的配置
        ctx.getWebView().getPendingTaskManager().addTask(WebViewHostLifeCycle.RESUME,() -> restoreImagePickerConfig(oldConfig));
    }

    private static void restoreImagePickerConfig(ImagePickerConfig oldConfig) {
        ImagePicker.setConfig(oldConfig);
    }


    /**
     * 判断某URL是否可以打开.
     */
    static void handlePing(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        String url = arg.optString("data");
        // Answered as "true" or "false" text.
        boolean rtn = WebViewHelper.canOpenUrl(url);
        callback.success(String.valueOf(rtn));
    }

    private static void finishActivity(WacWebViewContext ctx) {
        ctx.getHost().close();
    }

    /**
     * 将back按钮修改为close的操作.
     */
    static void handleTransformBack2Close(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // The lambda captures ctx, so back closes the same host that made this call.
        ctx.getHost().setBackAction(() -> finishActivity(ctx));
    }

    /**
     * 打印信息到控制台
     */
    static void handleLog(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // Outside the test environment the call does nothing, and in neither case is the page
        // answered.
        if(SDKManager.getInstance().getExtractor().isTestEnv()) {
            Log.d("JsBridgeDebug",arg.toString());
        }
    }

    /**
     * 退出当前账号
     */
    static void handleLogout(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        // The reply is sent when the logout observable emits, not when this method returns.
        WebViewHelper.observeLogout(ctx).subscribe((x) -> reportLoginState(callback,x));
    }

    static void reportLoginState(JsResponseCallback callback, Boolean x) {
        // The reply is the negation of the current login state, read from the extractor rather
        // than from the emitted value x, so "true" means no user is logged in anymore.
        boolean isLogin = !SDKManager.getInstance().getExtractor().isLoggedIn();
        callback.success(String.valueOf(isLogin));
    }

    /**
     * 获取Skyline配置
     */
    static void handleGetSkylineConfig(WacWebViewContext ctx, JSONObject arg, JsResponseCallback callback) {
        JSONObject rtn = new JSONObject();
        try {
            // Sent as 1 or 0, not as a boolean.
            int isDebugMode = SDKManager.getInstance().getExtractor().isTestEnv() ? 1 : 0;
            rtn.put("isDebugMode",isDebugMode);
            Config config = Skyline.getConfig();
            // serverURL and appName are left out of the reply when there is no config or the value
            // is null, so the page must handle missing keys.
            if(config != null && config.getServerUrl() != null) rtn.put("serverURL",config.getServerUrl());
            if(config != null && config.getAppName() != null) rtn.put("appName",config.getAppName());
            String deviceId = SDKManager.getInstance().getDeviceId();
            if(deviceId == null) deviceId = "";
            rtn.put("deviceId", deviceId);
            long uid = SDKManager.getInstance().getExtractor().getUserId();
            // Every non-positive id is folded into one value; for example, an id of 0 is sent as
            // -1.
            if(uid <= 0) uid = -1;
            rtn.put("uid", uid);
            callback.success(rtn.toString());
        } catch (Exception ignored) {

        }
    }

    /**
     * Turns a navigation result into a reply for the page. A String is sent unchanged, an Intent
     * is sent as its extras converted to JSON, a Bundle is converted to JSON directly, any other
     * object is serialised with Gson, and null becomes "{}".
     */
    private static INeutronCallBack createNeutronCallback(JsResponseCallback callback) {
        return new INeutronCallBack() {

            @Override
            public void onDone(Object jsonResult) {
                if (jsonResult != null) {
                    if (jsonResult instanceof String) {
                        callback.success((String) jsonResult);
                    } else if (jsonResult instanceof Intent) {
                        Bundle bundle = ((Intent) jsonResult).getExtras();
                        String json = WvStringUtils.bundleToJson(bundle);
                        callback.success(json);
                    } else if (jsonResult instanceof Bundle) {
                        String json = WvStringUtils.bundleToJson((Bundle) jsonResult);
                        callback.success(json);
                    } else {
                        callback.success(new Gson().toJson(jsonResult));
                    }
                } else {
                    callback.success("{}");
                }
            }

            @Override
            public void onError(Error error) {
                // A NeutronError keeps its code through callback.error, while any other Error
                // reaches the page as a plain fail with only its message.
                if (error instanceof NeutronError) {
                    callback.error(((NeutronError) error).getCode(), error.getMessage());
                } else {
                    callback.fail(error.getMessage());
                }
            }
        };
    }

    /**
     * Applies the same result and error mapping as createNeutronCallback, for the bridge interface
     * used by handleNeutronCall, so any change to one mapping should be made in both.
     */
    private static IBridgeCallback createBridgeCallback(JsResponseCallback callback) {
        return new IBridgeCallback() {

            @Override
            public void onDone(Object o) {
                if (o != null) {
                    if (o instanceof String) {
                        callback.success((String) o);
                    } else if (o instanceof Intent) {
                        Bundle bundle = ((Intent) o).getExtras();
                        String json = WvStringUtils.bundleToJson(bundle);
                        callback.success(json);
                    } else if (o instanceof Bundle) {
                        String json = WvStringUtils.bundleToJson((Bundle) o);
                        callback.success(json);
                    } else {
                        callback.success(new Gson().toJson(o));
                    }
                } else {
                    callback.success("{}");
                }
            }

            @Override
            public void onError(Error error) {
                if (error instanceof NeutronError) {
                    callback.error(((NeutronError) error).getCode(), error.getMessage());
                } else {
                    callback.fail(error.getMessage());
                }
            }
        };
    }
}
