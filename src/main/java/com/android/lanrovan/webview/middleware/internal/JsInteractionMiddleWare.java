/*
 * Answers a page's JavaScript alert, confirm and prompt calls with a CustomPopupDialog built on
 * the host activity. Each handler fills in the dialog, shows it, calls stop.stop() and returns
 * true. The script's WacJsResult is settled either at once (alert) or from the dialog's button
 * listeners (confirm and prompt).
 */
package com.android.lanrovan.webview.middleware.internal;

import android.widget.EditText;

import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacJsResult;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Stop;
import com.android.lanrovan.webview.widget.CustomPopupDialog;

public class JsInteractionMiddleWare extends LifeCycleMiddleWareEx {

    @Override
    public boolean onJsAlert(WacWebViewContext context, String url, String message, WacJsResult result, Stop stop) {
        CustomPopupDialog builder = new CustomPopupDialog(context.getHost().getActivity());
        builder.setTitle(R.string.webv_txtAlertTitleInfo);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.webv_txtSure, null);
        builder.show();
        // The alert result is confirmed right after show(), not on the button press, so the script
        // resumes while the dialog is still on screen; the positive button has no listener.
        result.confirm();
        stop.stop();
        return true;
    }

    @Override
    public boolean onJsConfirm(WacWebViewContext context, String url, String message, WacJsResult result, Stop stop) {
        CustomPopupDialog builder = new CustomPopupDialog(context.getHost().getActivity());
        builder.setTitle(R.string.webv_txtAlertTitleInfo);
        builder.setMessage(message);
        // Confirm and cancel are sent only from these two button listeners.
        builder.setPositiveButton(R.string.webv_txtSure, (dialog, which) -> result.confirm());
        builder.setNegativeButton(R.string.webv_txtCancel, (dialog, which) -> result.cancel());
        builder.show();
        stop.stop();
        return true;
    }

    @Override
    public boolean onJsPrompt(WacWebViewContext context, String url, String message, String defaultValue, WacJsResult result, Stop stop) {
        WebViewHost host = context.getHost();
        CustomPopupDialog builder = new CustomPopupDialog(host.getActivity());
        builder.setTitle(R.string.webv_txtAlertTitleInfo);
        builder.setMessage(message);
        // The field starts with the page's defaultValue, and its text is read only when the
        // positive button is clicked, so the user's edits are what gets returned.
        EditText et = new EditText(host.getActivity());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et);
        builder.setPositiveButton(R.string.webv_txtSure, (dialog, which) -> result.confirm(et.getText().toString()));
        builder.setNegativeButton(R.string.webv_txtCancel, (dialog, which) -> result.cancel());
        builder.show();
        stop.stop();
        return true;
    }
}
