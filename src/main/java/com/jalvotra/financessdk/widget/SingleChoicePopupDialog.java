package com.jalvotra.financessdk.widget;

import android.content.DialogInterface;
import android.widget.PopupWindow;

public class SingleChoicePopupDialog implements DialogInterface {
    DialogInterface.OnClickListener listener;
    private PopupWindow popupWindow;

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
