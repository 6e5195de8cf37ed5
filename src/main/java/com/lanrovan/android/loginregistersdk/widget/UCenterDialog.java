/*
 * Message dialog with a confirm button and an optional back button. The Builder writes straight
 * into one UCenterDialog and build returns that same object, so settings changed through the
 * Builder after build still apply. Each show call builds a fresh Dialog from the current fields,
 * so one instance can be shown several times.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;

/**
 * Message dialog of the user centre (layout lr_custom_dialog), built with its Builder.
 */
public class UCenterDialog {

    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private boolean singleButton;
    private boolean cancelable = true;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Shows the dialog over activity; tag names it for the caller only.
     */
    public void show(Activity activity, String tag) {
        final Dialog dialog = new Dialog(activity, R.style.Lr_Dialog);
        dialog.setContentView(R.layout.lr_custom_dialog);
        // The cancelable flag decides whether the back key can close the dialog.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        TextView ok = (TextView) dialog.findViewById(R.id.btnOk);
        ok.setText(positiveText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with no listener the button only
                // closes it.
                dialog.dismiss();
                if (positiveListener != null) {
                    // The listener gets the shown Dialog and BUTTON_POSITIVE, the same arguments a
                    // standard alert button passes.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        View back = dialog.findViewById(R.id.btnBack);
        // In single-button mode the back button is hidden but keeps its listener.
        back.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static class Builder {

        private final UCenterDialog dialog = new UCenterDialog();

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder singleButton() {
            dialog.singleButton = true;
            return this;
        }

        public UCenterDialog build() {
            return dialog;
        }
    }
}
