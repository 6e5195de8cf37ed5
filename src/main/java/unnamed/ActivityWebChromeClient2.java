/*
 * Web chrome client tied to one Activity: when page script closes its window, the activity is
 * finished, JavaScript alerts are dismissed without showing anything, and console messages are
 * consumed. Window creation, before-unload, prompt, progress, icon, title and focus callbacks only
 * delegate to BaseWebChromeClient, which receives the template script path and extra class given
 * to the constructor.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public class ActivityWebChromeClient2 extends BaseWebChromeClient {
    public static final String TAG = ActivityWebChromeClient2.class.getSimpleName();

    /**
     * May be null, in which case onCloseWindow only runs the base behaviour.
     */
    private Activity activity;

    public ActivityWebChromeClient2(Activity activity, String templateJsPath, Class<?> jsExtra) {
        super(templateJsPath, jsExtra);
        this.activity = activity;
    }

    /**
     * 关闭会话
     */
    @Override
    public void onCloseWindow(WebView view) {
        // The base handler runs first and then the host activity is finished, so closing the web
        // window closes the whole screen.
        super.onCloseWindow(view);
        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {


        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }


    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Cancelling the result resumes the page script at once, as if the alert had been
        // dismissed; returning true tells WebView not to show its own dialog.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so WebView does not log it
        // itself.
        return true;
    }
}
