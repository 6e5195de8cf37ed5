package com.jalvotra.financessdk.widget;

import android.view.View;
import android.widget.AdapterView;

class SingleChoicePopupDialog$4 implements AdapterView.OnItemClickListener {
    SingleChoicePopupDialog dialog;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the clicked position to the listener first, then closes the dialog.
        if (dialog.listener != null) {
            dialog.listener.onClick(dialog, position);
        }
        dialog.dismiss();
    }
}
