/*
 * Builds a tip dialog whose text is the p_most_select_pic string formatted with the given limit;
 * its OK button dismisses it.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.R;

public class DialogUtils {

    public static Dialog createTipDialog(Context context, final int maxSize) {

        // The dialog is only created here; the caller must show it.
        final Dialog dialog = new Dialog(context, R.style.p_DialogTheme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.p_dialog_tip, null);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_tip_content);
        // maxSize fills the format argument of the string, e.g. 9 is inserted wherever that
        // resource places its first argument.
        tvContent.setText(context.getString(R.string.p_most_select_pic, maxSize));

        View okBtn = contentView.findViewById(R.id.btn_dialog_tip_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);

        return dialog;
    }
}
