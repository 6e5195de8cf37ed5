/*
 * Turns page JavaScript dialogs and window events into native Android behaviour on top of
 * BaseWebChromeClient. Alerts and confirms become AlertDialogs. A prompt whose message is a JSON
 * object with a string "method" member goes to the base class, and any other prompt gets a native
 * text-input dialog. Closing the web window finishes the host Activity, if one was given. The
 * remaining overrides only forward to the base class.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanrovan.android.loginregistersdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebChromeClient extends BaseWebChromeClient {

    /**
     * The host screen. It may be null, and then closing the web window leaves the screen running.
     */
    private Activity activity;

    public ActivityWebChromeClient(final String name, final Class methodClazz, final Activity activity) {
        super(name, methodClazz);
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(final WebView window) {
        // The base handler runs first and the host is finished after it, so the base close logic
        // still runs while the Activity exists.
        super.onCloseWindow(window);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog,
                                  final boolean isUserGesture, final Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        super.onJsAlert(view, url, message, result);
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.lr_txtAlertTitleInfo);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.lr_txtSure, null);
        builder.show();
        // The result is confirmed at once, not when the button is tapped, so the page's script
        // resumes while the dialog is still on screen. The OK button only dismisses the dialog.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        // The base call's return value is ignored. This method always returns true and answers the
        // page through the two buttons below.
        super.onJsConfirm(view, url, message, result);
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.lr_txtAlertTitleInfo);
        builder.setMessage(message);
        // OK maps to confirm(), which makes the script's confirm() return true, and Cancel maps to
        // cancel(), which makes it return false.
        builder.setPositiveButton(R.string.lr_txtSure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                result.confirm();
            }
        });
        builder.setNegativeButton(R.string.lr_txtCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                result.cancel();
            }
        });
        builder.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, final JsPromptResult result) {
        boolean isHandled = false;
        try {
            // A message that is not JSON, or JSON without a string "method" member, throws
            // JSONException and so selects the native dialog path. The getString result is
            // discarded because the call only serves as this check.
            final JSONObject promptJson = new JSONObject(message);
            promptJson.getString("method");
            // For a bridge call, the base class decides whether it handled the prompt, and that
            // answer is returned unchanged.
            isHandled = super.onJsPrompt(view, url, message, defaultValue, result);

        } catch (JSONException e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.lr_txtAlertTitleInfo);
            builder.setMessage(message);

            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            // The field starts with the page-supplied default, and OK returns whatever text the
            // field holds at the moment of the tap.
            input.setText(defaultValue);
            builder.setView(input);

            builder.setPositiveButton(R.string.lr_txtSure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    result.confirm(input.getText().toString());
                }
            });

            builder.setNegativeButton(R.string.lr_txtCancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    result.cancel();
                }
            });

            builder.show();
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(final WebView view) {
        super.onRequestFocus(view);
    }
}
