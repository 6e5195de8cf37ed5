/*
 * Collects JavaScript snippets and runs them in a BridgeContext's web view, and checks the JS
 * bridge by calling its testBridge handler.
 */
package unnamed;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScriptQueue {

    /**
     * Kept in insertion order and never cleared.
     */
    private List<String> scripts;

    public ScriptQueue() {
        scripts = new ArrayList<>();
    }

    public void addScript(String script) {
        scripts.add(script);
    }

    /**
     * Runs every stored script in the order added, without waiting for results; calling it twice
     * reruns all of them.
     */
    public void runScripts(final BridgeContext context) {
        for (String script : scripts) {
            context.getWebView().runScript(script, (ValueCallback) null);
        }
    }

    /**
     * 调用 testBridge 检查 JS 桥是否可用。
     */
    public bcz<Boolean> checkBridgeAvailable(final BridgeContext context) {
        // Each subscription issues its own testBridge call.
        return bcz.a(new bcz.a<Boolean>() {
            @Override
            public void call(bdf<? super Boolean> subscriber) {
                subscribeToBridge((bdf) subscriber);
            }
            public void subscribeToBridge(final bdf<? super Boolean> sub) {
                context.getWebView().getJsBridge().callHandler("testBridge", "", new JsCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // Only a successful call emits; it sends true once and then completes.
                        sub.onNext(true);
                        sub.onCompleted();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        }).d(1000, TimeUnit.MILLISECONDS).a(bdj.a());
    }
}
