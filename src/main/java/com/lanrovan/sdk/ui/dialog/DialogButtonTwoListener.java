/*
 * Click listener that calls the dialog's second-button handler without dismissing it; dialog must
 * be assigned first.
 */
package com.lanrovan.sdk.ui.dialog;

import android.view.View;

class DialogButtonTwoListener implements View.OnClickListener {
    /**
     * 回调对话框
     */
    UTwoButtonDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.onButtonTwoClick();
    }
}
