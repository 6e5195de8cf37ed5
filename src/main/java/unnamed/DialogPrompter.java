/*
 * Shows native dialogs for JavaScript alert, confirm and prompt calls and reports the user's
 * answer back through the HandlerRef. An alert confirms at once. Confirm and prompt hand the
 * HandlerRef to small listener classes, which call back into the static onAlert and onPrompt
 * methods when a button is pressed. Every handler consumes the Callback2 and returns true, marking
 * the call as handled.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.lanrovan.webview.R;

public class DialogPrompter extends WebViewClientAdapter
{
    public DialogPrompter()
    {
    }

    @Override
    public boolean onJsAlert(BridgeContext context, String url, String message, HandlerRef handlerRef, Callback2 callback)
    {
        WebViewDialog dialog = new WebViewDialog(context.getContainer().getActivity());
        dialog.setTitle(R.string.webv_txtAlertTitleInfo);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.webv_txtSure, null);
        dialog.show();
        // The alert is confirmed right after the dialog is shown, without waiting for a button
        // press. The positive button has no listener of its own.
        handlerRef.confirm();
        callback.consume();
        return true;
    }

    @Override
    public boolean onJsConfirm(BridgeContext context, String url, String message, HandlerRef handlerRef, Callback2 callback)
    {
        WebViewDialog dialog = new WebViewDialog(context.getContainer().getActivity());
        dialog.setTitle(R.string.webv_txtAlertTitleInfo);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.webv_txtSure, AlertConfirmListener.create(handlerRef));
        dialog.setNegativeButton(R.string.webv_txtCancel, AlertCancelListener.create(handlerRef));
        dialog.show();
        // The answer arrives later, through AlertConfirmListener or AlertCancelListener.
        callback.consume();
        return true;
    }

    static void onAlertConfirm(HandlerRef handlerRef, DialogInterface dialogInterface, int which)
    {
        handlerRef.confirm();
    }

    static void onAlertCancel(HandlerRef handlerRef, DialogInterface dialogInterface, int which)
    {
        handlerRef.cancel();
    }

    @Override
    public boolean onJsPrompt(BridgeContext context, String url, String message, String defaultValue, HandlerRef handlerRef, Callback2 callback)
    {
        WebViewContainer container = context.getContainer();
        WebViewDialog dialog = new WebViewDialog(container.getActivity());
        dialog.setTitle(R.string.webv_txtAlertTitleInfo);
        dialog.setMessage(message);
        // A single-line input seeded with the page's default value. Its text at the moment of
        // confirming is what gets returned.
        EditText input = new EditText(container.getActivity());
        input.setSingleLine();
        input.setText(defaultValue);
        dialog.setContent(input);
        dialog.setPositiveButton(R.string.webv_txtSure, PromptConfirmListener.create(handlerRef, input));
        dialog.setNegativeButton(R.string.webv_txtCancel, PromptCancelListener.create(handlerRef));
        dialog.show();
        callback.consume();
        return true;
    }

    static void onPromptConfirm(HandlerRef handlerRef, EditText input, DialogInterface dialogInterface, int which)
    {
        // The field is read when the button is pressed, so edits made after the dialog opened are
        // included.
        handlerRef.confirmWithResult(input.getText().toString());
    }

    static void onPromptCancel(HandlerRef handlerRef, DialogInterface dialogInterface, int which)
    {
        handlerRef.cancel();
    }
}
