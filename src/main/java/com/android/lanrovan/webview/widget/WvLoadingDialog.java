/*
 * Loading AlertDialog whose custom layout is set in onCreate, so messageView exists only after the
 * dialog is first created.
 */
package com.android.lanrovan.webview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.lanrovan.webview.R;

public class WvLoadingDialog extends AlertDialog{

    private TextView messageView;

    protected WvLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webv_planck_progress);
        messageView = findViewById(R.id.webv_tvCircleValue);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before creation, or with null or empty text, the call is dropped and any earlier text
        // stays.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void onBackPressed() {
       // cancel() fires any cancel listener and then dismisses the dialog.
       cancel();
    }
}
