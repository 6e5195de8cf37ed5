/*
 * Keeps a survey page informed of whether the user has finished the survey and whether the web
 * view is active. Each URL passed to shouldInterceptUrl has its didSurvey query flag saved in the
 * context's data store under KEY_DID_SURVEY, and the URL is never intercepted. When the web view
 * becomes active or inactive on a URL that contains "/app/survey", the saved flag and the active
 * state are sent to the page through the BBSNetStatChange bridge handler. Both lifecycle callbacks
 * always hand control on to the next middleware.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.IJsBridge;
import com.android.lanrovan.webview.middleware.IOnWebViewActive;
import com.android.lanrovan.webview.middleware.IOnWebViewDeActive;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSSurveyActive extends SimpleUrlLoadMiddleware implements IOnWebViewActive, IOnWebViewDeActive {

    @Override
    public void onActive(WacWebViewContext context, Stop stop, Next next) {
        String current = context.getWebView().getCurrentUrl();
        IJsBridge bridge = context.getWebView().getJsBridge();
        // Only survey URLs are notified; a null or empty current URL skips the bridge call.
        if (!TextUtils.isEmpty(current) && current.contains("/app/survey")) {
            boolean status = context.getDataStore().getBoolean("KEY_DID_SURVEY", false);
            // If the survey URL was loaded with didSurvey=true, this sends
            // {"didSurvey":true,"onActive":true}.
            bridge.callHandler("BBSNetStatChange", buildNetStatJson(status, true));
        }
        // Runs on every path, so later middleware still run.
        next.proceed();
    }

    @Override
    public void onDeActive(WacWebViewContext context, Stop stop, Next next) {
        String current = context.getWebView().getCurrentUrl();
        IJsBridge bridge = context.getWebView().getJsBridge();
        if (!TextUtils.isEmpty(current) && current.contains("/app/survey")) {
            boolean status = context.getDataStore().getBoolean("KEY_DID_SURVEY", false);
            // Sends the same message as onActive, with onActive set to false.
            bridge.callHandler("BBSNetStatChange", buildNetStatJson(status, false));
        }
        next.proceed();
    }

    /**
     * Builds the JSON string for the page; if a put throws, the fields already written are still
     * serialised and returned.
     */
    private String buildNetStatJson(boolean didSurvey, boolean siteAreActive) {
        JSONObject object = new JSONObject();
        try {
            object.put("didSurvey", didSurvey);
            object.put("onActive", siteAreActive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    @Override
    public boolean shouldInterceptUrl(WacWebViewContext context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = BBSUrlUtils.parseUri(url);
            if (uri != null) {
                // A missing parameter gives false, so a URL without didSurvey resets the saved
                // flag. "?didSurvey=0" or "=false" saves false, and any other value, such as "1",
                // saves true.
                boolean didSurvey = uri.getBooleanQueryParameter("didSurvey", false);
                context.getDataStore().put("KEY_DID_SURVEY", didSurvey);
            }
        }
        // Returning false lets the load continue, because this method only records state.
        return false;
    }
}
