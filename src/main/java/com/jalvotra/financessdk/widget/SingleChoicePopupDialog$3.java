package com.jalvotra.financessdk.widget;

import android.view.View;

class SingleChoicePopupDialog$3 implements View.OnClickListener {
    SingleChoicePopupDialog dialog;
    @Override
    public void onClick(View v) {
        // Also closes the dialog without reporting any choice.
        dialog.dismiss();
    }
}
