/*
 * Click listener that calls the dialog's first-button handler, then dismisses it; dialog must be
 * assigned before any click.
 */
package com.lanrovan.sdk.ui.dialog;

import android.view.View;

class DialogButtonOneListener implements View.OnClickListener {
    /**
     * 回调对话框
     */
    UTwoButtonDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.onButtonOneClick();
        dialog.dismiss();
    }
}
