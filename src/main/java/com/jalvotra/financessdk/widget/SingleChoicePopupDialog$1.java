package com.jalvotra.financessdk.widget;

import android.view.KeyEvent;
import android.view.View;

class SingleChoicePopupDialog$1  implements View.OnKeyListener {
    SingleChoicePopupDialog dialog;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key closes the dialog and is consumed. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
