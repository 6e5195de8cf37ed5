/*
 * A themed dialog whose title, icon and button texts are held by setters and applied to the
 * inflated layout only inside show(). A button without text is hidden instead of shown empty.
 * show() tags each button with the DialogInterface button constant, and onClick switches on that
 * tag to call the matching listener and dismiss. Setters called after show() take effect only on
 * the next show().
 */
package com.lanrovan.guarder.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.guarder.R;

public class CustomDialog extends Dialog implements DialogInterface, View.OnClickListener {
    private Context context;

    private CharSequence title, message;
    private int iconRes;
    private CharSequence positiveText, negativeText;
    private OnClickListener positiveListener, negativeListener;

    private boolean dismissOnPositive = true;

    private boolean leftAligned;
    private ViewGroup contentContainer;

    /**
     * With a null context nothing is inflated, so contentContainer stays null and setCustomView
     * does nothing.
     */
    public CustomDialog(Context context, boolean leftAligned) {
        super(context, R.style.CustomDialog);
        if (context != null) {
            this.context = context;
            View contentView = LayoutInflater.from(context).inflate(R.layout.guarder_custom_dialog, null);
            contentContainer = (ViewGroup) contentView.findViewById(R.id.contentView);
            this.leftAligned = leftAligned;
            setContentView(contentView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(int titleId) {
        // context is set only by the constructor, so this needs a non-null context there.
        title = context.getText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    /**
     * Replaces any view added earlier, so the container holds at most one custom view.
     */
    public void setCustomView(View view) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }

    @Override
    public void show() {
        final TextView mTitle = (TextView) findViewById(R.id.title);
        if (mTitle != null) {
            mTitle.setText(title);
        }
        TextView content = (TextView) findViewById(R.id.content);
        if (content != null && message != null && message.length() >= 0) {
            content.setText(message);
        }
        View icon = findViewById(R.id.icon);

        if (icon != null && iconRes != 0) {
            icon.setBackgroundResource(iconRes);
        }

        TextView btnOk = (TextView) findViewById(R.id.btnOk);
        if (btnOk != null) {
            // The tag must be set before the listener is attached, because onClick casts it to
            // Integer.
            btnOk.setTag(BUTTON_POSITIVE);
            if (positiveText != null && positiveText.length() > 0) {
                btnOk.setText(positiveText);
                btnOk.setOnClickListener(this);
            } else {
                btnOk.setVisibility(View.GONE);
            }
        }

        TextView btnBack = (TextView) findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setTag(BUTTON_NEGATIVE);
            if (negativeText != null && negativeText.length() > 0) {
                btnBack.setText(negativeText);
                btnBack.setOnClickListener(this);
            } else {
                btnBack.setVisibility(View.GONE);
                // The divider is hidden with the back button, so the lone OK button has no stray
                // separator.
                findViewById(R.id.v_custom_dialog_divider).setVisibility(View.GONE);
            }
        }

        // Skips showing when the host Activity is finishing, since adding a window to a closing
        // Activity can throw; with any other context the dialog is always shown.
        if(!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
    }

    @Override
    public void onClick(final View view) {
        final int id = (Integer) view.getTag();
        switch (id) {
            case BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(this, id);
                }
                // Negative clicks always dismiss, but a positive click dismisses only while
                // dismissOnPositive is true.
                if (dismissOnPositive) {
                    dismiss();
                }
                break;
            case BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, id);
                }
                dismiss();
                break;
            // A view tagged 1000 only closes the dialog, without calling either listener.
            case 1000:
                dismiss();
                break;
            default:
                break;
        }
    }
}
