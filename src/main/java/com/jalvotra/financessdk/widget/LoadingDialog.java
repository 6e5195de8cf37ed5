/*
 * Non-cancelable loading dialog that appears only after a one-second delay. show and dismiss post
 * messages to a main-looper handler, and the handler shows the window only if no dismiss came in
 * between.
 */
package com.jalvotra.financessdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class LoadingDialog extends Dialog {

    private Handler handler;
    private String message;
    /**
     * Cleared by dismiss so that a pending show message arriving later does nothing.
     */
    private boolean shouldShow;

    public LoadingDialog(Context context){
        this(context, context.getResources().getString(R.string.fin_sdk_loading));
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.fin_sdk_LodingDialog);
        setContentView(R.layout.fin_sdk_dig_loding);
        this.message = message;

        TextView circleMessage = (TextView) findViewById(R.id.tvCircleValue);
        // An empty message falls back to the default loading string.
        circleMessage.setText(TextUtils.isEmpty(this.message) ? context.getString(R.string.fin_sdk_loading) : this.message);

        setCancelable(false);

        handler = new Handler(context.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch(msg.what) {
                    case 1:
                        if(shouldShow) {
                            showDialog();
                        }
                        break;
                    case 2:
                        dismissDialog();
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        };
    }

    @Override
    public void show() {
        shouldShow = true;
        // Each call queues its own delayed message, so calling show twice schedules two show
        // attempts.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void showDialog() {
        super.show();
    }

    @Override
    public void dismiss() {
        shouldShow = false;
        // The window closes when the handler processes this message, not during this call.
        handler.sendEmptyMessage(2);
    }

    private void dismissDialog() {
        super.dismiss();
    }
}
