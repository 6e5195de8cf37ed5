package unnamed;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * JavaScript bridge through prompt(): exposes the public static methods of a class whose first
 * parameter is the WebView as window.&lt;name&gt;.&lt;method&gt;(args...). Each call goes to
 * onJsPrompt as {"method": name, "args": [...]}; the method's result is the prompt's answer.
 * Only pages on the host of the first page this client sees (the one its activity opened) get
 * the object and answers; other pages' prompts get the normal prompt handling.
 */
public class BaseWebChromeClient extends WebChromeClient {

    private final Class methodClass;
    private final String script;
    private boolean injected;
    private String pageHost;

    public BaseWebChromeClient(String injectedName, Class methodClass) {
        this.methodClass = methodClass;
        StringBuilder js = new StringBuilder("javascript:(function(){if(window.").append(injectedName)
                .append(")return;var o={};");
        for (Method method : methodClass.getMethods()) {
            if (isExposed(method)) {
                js.append("o.").append(method.getName()).append("=function(){return prompt(JSON.stringify({method:'")
                        .append(method.getName()).append("',args:Array.prototype.slice.call(arguments)}));};");
            }
        }
        script = js.append("window.").append(injectedName).append("=o;})()").toString();
    }

    private static boolean isExposed(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == WebView.class;
    }

    private boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (pageHost == null) {
            pageHost = host;
        }
        return host != null && host.equals(pageHost);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Each page load starts without the object; it is set once the page is a quarter loaded.
        boolean ownPage = isOwnPage(view.getUrl());
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected && ownPage) {
            view.loadUrl(script);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!isOwnPage(url)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            JSONObject call = new JSONObject(message);
            JSONArray args = call.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            for (Method method : methodClass.getMethods()) {
                if (isExposed(method) && method.getName().equals(call.getString("method"))
                        && method.getParameterTypes().length == count + 1) {
                    Object[] values = new Object[count + 1];
                    values[0] = view;
                    for (int i = 0; i < count; i++) {
                        values[i + 1] = args.get(i);
                    }
                    result.confirm(String.valueOf(method.invoke(null, values)));
                    return true;
                }
            }
            result.cancel();
        } catch (JSONException | ReflectiveOperationException | IllegalArgumentException e) {
            result.cancel();
        }
        return true;
    }
}
