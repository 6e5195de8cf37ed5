/*
 * Binds two titles and two buttons from a fixed layout and routes button taps to two protected
 * hooks that subclasses can override.
 */
package com.lanrovan.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanrovan.sdk.ui.R;

/**
 * A dialog with one or two lines of text and two buttons: button one (cancel) closes it after
 * onButtonOneClick, button two (OK) calls onButtonTwoClick, which decides whether it closes.
 */
public class UTwoButtonDialog extends Dialog {

    public UTwoButtonDialog(Context context, CharSequence firstTitle, CharSequence secondTitle) {
        super(context, R.style.UBaseDialog);
        setContentView(R.layout.u_lay_dig_ok_cancel);
        ((TextView) findViewById(R.id.tvFirstTitle)).setText(firstTitle);
        ((TextView) findViewById(R.id.tvSecondTitle)).setText(secondTitle);
        // Each listener receives this dialog through its dialog field before it is attached to its
        // button.
        DialogButtonOneListener one = new DialogButtonOneListener();
        one.dialog = this;
        findViewById(R.id.btnCancel).setOnClickListener(one);
        DialogButtonTwoListener two = new DialogButtonTwoListener();
        two.dialog = this;
        findViewById(R.id.btnOK).setOnClickListener(two);
    }

    protected void onButtonOneClick() {
    }

    /**
     * By default OK just closes the dialog; an override that does not call super.onButtonTwoClick
     * keeps it open.
     */
    protected void onButtonTwoClick() {
        dismiss();
    }
}
