/*
 * On every activity result, calls the page's wacClient_callback with {status:1} for RESULT_OK or
 * {status:0} otherwise. For request code 10000, it then runs the Js-Call string carried back in
 * the result Intent through the JS bridge. Control always passes on to the next middleware.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * 处理返回结果：回调页面，并执行回传的Js-Call
 */
public class ActivityResultHandler2 extends WebViewClientAdapter {

    @Override
    public void onActivityResult(BridgeContext bridgeContext,
                                 int requestCode,
                                 int resultCode,
                                 Intent data,
                                 Callback2 stop,
                                 ArgumentList next) {
        // 返回值传递给页面，成功(1)或失败(0)
        String status = resultCode == Activity.RESULT_OK ? "1" : "0";
        StringBuilder javascriptBuilder = new StringBuilder();
        // The try/catch inside the script means a page without wacClient_callback raises no error;
        // for RESULT_CANCELED the URL is javascript:try{wacClient_callback({status:0});}catch
        // (error) {}.
        javascriptBuilder.append("javascript:")
                .append("try{")
                .append("wacClient_callback")
                .append("({status:")
                .append(status)
                .append("});")
                .append("}catch (error) {}");

        // 回调页面
        bridgeContext.getWebView().evaluateJs(javascriptBuilder.toString(), (ValueCallback) null);

        // 如果有参数回传
        if (requestCode == 10000 && data != null) {
            String jsCall = data.getStringExtra("data_js_call");
            if (!TextUtils.isEmpty(jsCall)) {
                // 执行回传的Js-Call
                bridgeContext.getWebView().getJsBridge().dispatch(jsCall);
            }
        }
        next.proceed();
    }
}
