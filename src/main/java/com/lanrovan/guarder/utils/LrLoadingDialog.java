/*
 * A centered, indeterminate loading dialog with an optional text. The message is kept in a field,
 * so a value set before onCreate is applied once the layout exists. The cancelable flag decides
 * only whether the back key closes it, because touches outside never do.
 */
package com.lanrovan.guarder.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrovan.guarder.R;

public class LrLoadingDialog extends Dialog {

    private TextView messageView;
    private ProgressBar progressBar;
    private boolean cancelable = true;
    private String message;

    /**
     * This flag is stored here rather than passed to setCancelable, so only onBackPressed honours
     * it.
     */
    public LrLoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.Lr_Dialog);
        setCanceledOnTouchOutside(false);
        this.cancelable = cancelable;
        // The window attributes are changed and then pushed back, so the dialog is centered before
        // it is first shown.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guarder_dialog_loading);
        messageView = (TextView) findViewById(R.id.tvLoadText);
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        // Applies any text stored by setMessage before the views existed.
        if (message != null) {
            messageView.setText(message);
        }
    }

    /**
     * A message set before the dialog is first shown is applied in onCreate.
     */
    public LrLoadingDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * progressBar exists only after onCreate has run, so call this after the dialog is first
     * shown.
     */
    public LrLoadingDialog setProgressDrawable(Drawable progressDrawable) {
        progressBar.setIndeterminateDrawable(progressDrawable);
        return this;
    }

    @Override
    public void onBackPressed() {
        // When cancelable is false, the back key is swallowed and the dialog stays until dismissed
        // in code.
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
