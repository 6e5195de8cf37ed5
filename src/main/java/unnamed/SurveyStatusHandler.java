/*
 * Tells survey pages about a stored survey flag. As a url matcher, it records the didSurvey query
 * flag in the context store and never claims the url. When a page whose url contains /app/survey
 * is shown or reloaded, it dispatches a BBSNetStatChange event with that flag and whether the page
 * became active.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyStatusHandler extends UrlMatchMiddleware implements PageShowMiddleware, ReloadMiddleware{
    @Override
    public boolean matchesUrl(BridgeContext context, String url){
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);

            if(uri != null){
                // A missing parameter, 0 or false gives false, and any other value gives true.
                // Each parsed url overwrites the stored flag.
                boolean didSurvey = uri.getBooleanQueryParameter("didSurvey", false);

                context.getStore().put("KEY_DID_SURVEY", didSurvey);
            }
        }

        return false;
    }

    @Override
    public void onEvent(BridgeContext context, Callback2 delegate, ArgumentList p) {
        String url = context.getWebView().getCurrentUrl();
        JsBridgeInterface jsBridge = context.getWebView().getJsBridge();

        if(!TextUtils.isEmpty(url) && url.contains("/app/survey")){
            // A page show reports onActive as true.
            jsBridge.dispatchEvent("BBSNetStatChange", buildSurveyStatus(context.getStore().get("KEY_DID_SURVEY", false), true));
        }

        p.proceed();
    }

    @Override
    public void onReload(BridgeContext context, Callback2 delegate, ArgumentList p) {
        String url = context.getWebView().getCurrentUrl();
        JsBridgeInterface jsBridge = context.getWebView().getJsBridge();

        if(!TextUtils.isEmpty(url) && url.contains("/app/survey")){
            // A reload reports onActive as false.
            jsBridge.dispatchEvent("BBSNetStatChange", buildSurveyStatus(context.getStore().get("KEY_DID_SURVEY", false), false));
        }

        p.proceed();
    }

    private String buildSurveyStatus(boolean didSurvey, boolean onActive){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("didSurvey", didSurvey);
            jsonObject.put("onActive", onActive);
        } catch (JSONException e) {
            // A failed put is only logged, so the event may carry fewer fields.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
