package com.jalvotra.financessdk.widget;

import android.view.View;

class SingleChoicePopupDialog$2 implements View.OnClickListener {
    SingleChoicePopupDialog dialog;
    @Override
    public void onClick(View v) {
        // Closes the dialog on click without notifying the choice listener.
        dialog.dismiss();
    }
}
