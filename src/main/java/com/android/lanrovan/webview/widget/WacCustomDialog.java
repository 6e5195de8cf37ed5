/*
 * Shows a confirmation Dialog inflated from a layout. It has cancel and confirm buttons, or a
 * single confirm button when single is true. The constructor looks up the views, wires all three
 * buttons to onClick, turns off cancelling, and fills in the title and content. Each click
 * notifies the optional DialogClick listener and then dismisses the dialog.
 */
package com.android.lanrovan.webview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lanrovan.webview.R;
import unnamed.ViewUtils2;

public class WacCustomDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout contentLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView loneConfirmButton;
    private View lonelyLayout;
    private View happyLayout;

    private final LayoutInflater inflater;
    private View divider;

    private DialogClick dialogClickListener;


    public WacCustomDialog(Context context, String title, String content, boolean single) {
        super(context, R.style.webv_CustomDialog);
        setContentView(R.layout.webv_dig_kuaidai_authority);

        titleView = findViewById(R.id.webv_tvTitle);
        contentView = findViewById(R.id.webv_tvContent);
        contentLayout = findViewById(R.id.webv_llContent);
        cancelButton = findViewById(R.id.webv_tvCancel);
        confirmButton = findViewById(R.id.webv_tvConfime);
        loneConfirmButton = findViewById(R.id.webv_tvConfimeLonely);
        lonelyLayout = findViewById(R.id.webv_llLonely);
        happyLayout = findViewById(R.id.webv_llHappy);
        divider = findViewById(R.id.webv_dig_divider);

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        loneConfirmButton.setOnClickListener(this);
        // With cancelling off, the back key and outside touches do not close the dialog; only the
        // buttons or a dismiss() call do.
        setCancelable(false);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the width in the window attributes to the display's width in pixels.
        p.width = d.getWidth();

        setTitleText(title);
        setContentText(content);

        // Only the single case swaps layouts; when single is false, both layouts keep the
        // visibility given by the layout file.
        if (single) {
            ViewUtils2.hide(happyLayout);
            ViewUtils2.show(lonelyLayout);
        }
        // Must run after setTitleText, which forces the title and divider visible; a null title
        // passes through that call and is hidden here.
        if (title == null) {
            ViewUtils2.hide(titleView);
            ViewUtils2.hide(divider);
        }
    }

    public void setTitleText(String text) {
        titleView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setDialogClickListener(
            DialogClick dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public void setContentText(String text) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(text);
    }

    /**
     * Changes only the two-button confirm label; the single confirm button keeps its own text.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void onClick(View v) {

        // Both confirm ids report onConfirm, so the listener cannot tell which layout was tapped.
        // Every branch dismisses, even when no listener is set.
        int i = v.getId();
        if (i == R.id.webv_tvCancel) {
            if (dialogClickListener != null) {
                dialogClickListener.onCancel();
            }
            this.dismiss();
        } else if (i == R.id.webv_tvConfime) {
            if (dialogClickListener != null) {
                dialogClickListener.onConfirm();
            }
            this.dismiss();
        } else if (i == R.id.webv_tvConfimeLonely) {
            if (dialogClickListener != null) {
                dialogClickListener.onConfirm();
            }
            this.dismiss();
        }
    }

    /**
     * Callbacks for the button taps; each runs before the dialog dismisses.
     */
    public interface DialogClick {

        void onCancel();

        void onConfirm();
    }
}
