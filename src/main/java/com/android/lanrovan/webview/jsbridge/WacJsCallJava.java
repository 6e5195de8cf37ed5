/*
 * Page scripts call Java synchronously through prompt(). The prompt must return the string that
 * call produces, because the stub from getPipe parses it and returns its result field. Both halves
 * therefore share one message shape.
 */
package com.android.lanrovan.webview.jsbridge;

import com.android.lanrovan.webview.IWacWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The prompt() bridge: getPipe() is the script that defines window.&lt;name&gt; in the page, one
 * function per public static method of the pipe class; each call reaches call() as the prompt
 * message {"method": name, "args": [...]} and runs the method with the web view and the string
 * arguments.
 */
public class WacJsCallJava {
    private final String injectedName;
    /**
     * getPipe and call both use getDeclaredMethods, so inherited methods are never exposed or
     * callable.
     */
    private final Class<?> pipeClass;

    public WacJsCallJava(String injectedName, Class<?> pipeClass) {
        this.injectedName = injectedName;
        this.pipeClass = pipeClass;
    }

    public String getPipe() {
        StringBuilder methods = new StringBuilder();
        for (Method method : pipeClass.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())) {
                // Example: methods a and b give "a","b". An overloaded name appears twice and only
                // redefines the same stub.
                methods.append(methods.length() > 0 ? "," : "").append('"').append(method.getName()).append('"');
            }
        }
        // The __pipe flag makes re-injection a no-op. An existing window object is extended, not
        // replaced. A null or empty prompt reply yields undefined.
        return "javascript:(function(){if(window." + injectedName + "&&window." + injectedName + ".__pipe){return;}"
                + "var pipe=window." + injectedName + "||{};pipe.__pipe=true;[" + methods + "].forEach(function(m){"
                + "pipe[m]=function(){var r=prompt(JSON.stringify({method:m,args:Array.prototype.slice.call(arguments)}));"
                + "return r?JSON.parse(r).result:undefined;};});window." + injectedName + "=pipe;})()";
    }

    /**
     * @return the JSON answer {"code":200,"result":...}, or code 500 when the method can't be run
     */
    public String call(IWacWebView webView, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String methodName = json.getString("method");
            JSONArray args = json.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            for (Method method : pipeClass.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Example: args ["x","y"] needs a three-parameter static method whose first
                // parameter accepts this web view; the first match in getDeclaredMethods order
                // runs.
                if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                        && types.length == count + 1 && types[0].isInstance(webView)) {
                    Object[] values = new Object[count + 1];
                    values[0] = webView;
                    for (int i = 0; i < count; i++) {
                        // Numbers and objects arrive as their text, and JSON null arrives as Java
                        // null. A parameter that can't hold a String makes invoke throw, which is
                        // answered with 500.
                        values[i + 1] = args.isNull(i) ? null : args.optString(i);
                    }
                    Object result = method.invoke(null, values);
                    return new JSONObject().put("code", 200).put("result", result == null ? JSONObject.NULL : result).toString();
                }
            }
            return answer(500, "no method " + methodName);
        } catch (Exception e) {
            // A throw inside the method arrives as a reflection wrapper with a null message, which
            // String.valueOf turns into "null".
            return answer(500, String.valueOf(e.getMessage()));
        }
    }

    private String answer(int code, String result) {
        try {
            return new JSONObject().put("code", code).put("result", result).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
