/*
 * Implements the legacy JS events behind four handler names: token-failure reporting, closing the
 * page with a message, turning the back action into such a close, and setting the title bar text.
 * Each handler class only forwards here. The close paths hand the message back as the data_js_call
 * extra of a RESULT_OK Intent, the same extra ActivityResultHandler2 reads and dispatches as a
 * Js-Call.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 兼容旧版本的js event处理
 */
public class CompatJsActions {
    /**
     * 用框架的方式将handler注册到框架
     */
    public static void registerCompatHandlers() {
        HandlerRegistry.register("compatTokenFailed", TokenFailedHandler.getInstance());
        HandlerRegistry.register("compatCloseWebViewWithMessage", CloseWebViewHandler.getInstance());
        HandlerRegistry.register("compatTransformBackToCloseWithMessage",
                TransformBackToCloseHandler.getInstance());
        HandlerRegistry.register("compatSetNavTitle", SetNavTitleHandler.getInstance());
    }

    static void handleTokenFailed(BridgeContext bridgeContext,
                                  JSONObject jsonObject,
                                  JsCallback jsCallback) {
        // A missing or non-numeric code falls back to -1: optString yields "" for a missing key,
        // which parseInt rejects, while "401" gives 401.
        int code = -1;
        try {
            code = Integer.parseInt(jsonObject.optString("code"));
        } catch (NumberFormatException exc) {
        }
        String error = jsonObject.optString("error");
        ReportListener listener = SdkManager.getInstance().getCallback();

        // An extended listener gets the bridge context and JS callback wrapped in
        // TokenResultCallback, and this method returns without answering the page; on the other
        // path the page gets "{}" right away.
        if (listener instanceof ExtendedReportListener) {
            ExtendedReportListener extended = (ExtendedReportListener) listener;
            extended.reportStatusWithExtra(code,
                    error,
                    TokenResultCallback.create(bridgeContext, jsCallback));
            return;
        }

        Logger.debug("tokenFailed", "SDK Manager should init by HostInfoUpdater2");
        listener.reportStatus(code, error);
        jsCallback.respond("{}");
    }

    /**
     * 关闭webview并通过Intent把参数带回去, 带参数打点
     */
    static void closeWebViewWithMessage(BridgeContext bridgeContext,
                                        JSONObject jsonObject,
                                        JsCallback jsCallback) {
        String message = jsonObject.optString("message");
        if (!TextUtils.isEmpty(message)) {
            PointSDK.track("compatCloseWebViewWithMessage");
        }
        // activity可能已经finish了
        if (!bridgeContext.getHost().isFinishing()) {
            // Only a host that is not already finishing gets a result and a finish call; the JS
            // callback is answered with "" in both cases.
            Intent data = new Intent();
            data.putExtra("data_js_call", message);
            bridgeContext.getHost().setResult(Activity.RESULT_OK, data);
            bridgeContext.getHost().finish();
        }
        jsCallback.respond("");
    }

    /**
     * 把返回动作改成关闭并带上相应参数，带参数打点
     */
    static void transformBackToClose(BridgeContext bridgeContext,
                                     JSONObject jsonObject,
                                     JsCallback jsCallback) {
        String message = jsonObject.optString("message");
        if (!TextUtils.isEmpty(message)) {
            PointSDK.track("compatTransformBackToCloseWithMessage");
        }
        // 这里的activity可能已经finish了
        if (!bridgeContext.getHost().isFinishing()) {
            // Nothing closes now: the stored action calls closeWithMessage when the back action
            // runs, and that path does not check isFinishing again.
            bridgeContext.getHost().setBackAction(CloseWithMessageAction.create(message, bridgeContext));
        }
        jsCallback.respond("");
    }

    static void closeWithMessage(String message, BridgeContext bridgeContext) {
        Intent data = new Intent();
        data.putExtra("data_js_call", message);
        bridgeContext.getHost().setResult(Activity.RESULT_OK, data);
        bridgeContext.getHost().finish();
    }

    /**
     * 设置导航栏的标题
     */
    static void setNavTitle(BridgeContext bridgeContext,
                            JSONObject jsonObject,
                            JsCallback jsCallback) {
        String title = jsonObject.optString("title");
        bridgeContext.getHost().getTitleBar().setTitle(title);
        jsCallback.respond("");
    }
}
