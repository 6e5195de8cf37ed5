/*
 * An AlertDialog.Builder whose close button is the neutral button, labelled with the cancel
 * string. Its null listener means a tap only dismisses the dialog.
 */
package com.jalvotra.caimibbssdk.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.jalvotra.caimibbssdk.R;

/**
 * The forum's alert dialog: title, icon, message, two buttons and, when asked, a close button.
 */
public class CustomPopupDialog extends AlertDialog.Builder {

    public CustomPopupDialog(Context context) {
        super(context);
    }

    public CustomPopupDialog setNeedCloseButton(boolean needCloseButton) {
        // Passing false adds nothing, so it cannot remove a neutral button that was set earlier.
        if (needCloseButton) {
            setNeutralButton(R.string.bbs_txtCancel, null);
        }
        return this;
    }
}
