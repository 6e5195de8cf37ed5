/*
 * Wraps a PopupWindow behind DialogInterface so that choice handlers can close it like a dialog;
 * cancel and dismiss both dismiss the popup when one is set. Small static listener classes each
 * hold a dialog reference and close it on the back key, a background or cancel click, or an item
 * click; an item click first reports the chosen position to listener.
 */
package com.jalvotra.financessdk.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

public class SingleChoicePopupDialog implements DialogInterface {
    /**
     * Optional; receives the dialog and the clicked position as its which argument.
     */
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

    static class BackKeyListener implements View.OnKeyListener {
        SingleChoicePopupDialog dialog;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back key events are consumed, and other keys pass on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                return true;
            }
            return false;
        }
    }

    static class BackgroundClickListener implements View.OnClickListener {
        SingleChoicePopupDialog dialog;
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        SingleChoicePopupDialog dialog;
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    static class ItemClickListener implements AdapterView.OnItemClickListener {
        SingleChoicePopupDialog dialog;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dialog.listener != null) {
                dialog.listener.onClick(dialog, position);
            }
            dialog.dismiss();
        }
    }

    static class TouchInterceptor implements View.OnTouchListener {
        View view;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Forwards each touch to the stored view and reports its result as handled or not.
            return view.onTouchEvent(event);
        }
    }
}
