/*
 * Static helpers that turn resource ids into strings and show a CustomPopupDialog with a title,
 * icon, message and up to two buttons. The id-based methods resolve text and then delegate to
 * showCustomDialog, which builds the dialog.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.jalvotra.caimibbssdk.R;

public final class UtlPopupDialog {
    private UtlPopupDialog() {

    }

    public static void showDialog(Context context, int titleID, int contentID, int positiveButtonID, int negativeButtonID,
            DialogInterface.OnClickListener listener) {
        // Uses the info icon and no close button.
        showDialogWithIcon(context, titleID, R.drawable.bbs_ic_dialog_info, contentID, positiveButtonID, negativeButtonID, listener,
                false);
    }

    public static void showDialogWithIcon(Context context, int titleID, int iconID, int contentID, int positiveButtonID,
            int negativeButtonID, DialogInterface.OnClickListener listener, boolean isNeedCloseButton) {

        Resources res = context.getResources();

        // An id of zero or below becomes null rather than being looked up, so callers pass 0 to
        // leave out the title, message or a button.
        String title = titleID <= 0 ? null : res.getString(titleID);
        String content = contentID <= 0 ? null : res.getString(contentID);
        String positiveButton = positiveButtonID <= 0 ? null : res.getString(positiveButtonID);
        String negativeButton = negativeButtonID <= 0 ? null : res.getString(negativeButtonID);
        showCustomDialog(context, title, iconID, content, positiveButton, negativeButton, listener, isNeedCloseButton);

    }

    public static void showCustomDialog(Context context, String title, int iconId, String message, String positiveButtonMsg,
            String negativeButtonMsg, DialogInterface.OnClickListener clickListener, boolean isNeedCloseButton) {
        // With a null context nothing is shown.
        if (context != null) {
            CustomPopupDialog builder = new CustomPopupDialog(context);
            builder.setTitle(title);
            builder.setIcon(iconId);
            builder.setMessage(message);
            builder.setNeedCloseButton(isNeedCloseButton);
            // Both buttons share one listener, so it must tell them apart from the arguments it
            // receives.
            builder.setPositiveButton(positiveButtonMsg, clickListener);
            builder.setNegativeButton(negativeButtonMsg, clickListener);
            builder.show();
        }
    }
}
