/*
 * Confirmation dialog whose setters only store text and button listeners. The values are pushed
 * into the views when show runs, so changes made after showing need another show call.
 */
package com.jalvotra.financessdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.utils.StrUtils;

public class CustomDialog extends Dialog {
    private String title;
    private String content;
    private String cancelText;
    private View.OnClickListener cancelListener;
    private String sureText;
    private View.OnClickListener sureListener;

    public CustomDialog(Context context) {
        super(context, R.style.fin_sdk_Dialog_Fullscreen);
        setContentView(R.layout.fin_sdk_custom_dialog_2);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSureButton(String customSure, View.OnClickListener listener) {
        sureText = customSure;
        sureListener = listener;
    }

    /**
     * @see Dialog#show()
     */
    @Override
    public void show() {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(title);
        tv = (TextView) findViewById(R.id.tvContent);
        tv.setText(content);
        tv = (TextView) findViewById(R.id.btnCancel);
        // The cancel button is hidden when no cancel text is set, and its listener is only
        // attached otherwise.
        if (StrUtils.isEmpty((CharSequence) cancelText)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(cancelText);
            tv.setOnClickListener(cancelListener);
        }
        tv = (TextView) findViewById(R.id.btnOk);
        // The OK button always stays visible; a null listener leaves it doing nothing on click.
        tv.setText(sureText);
        tv.setOnClickListener(sureListener);
        super.show();
    }
}
