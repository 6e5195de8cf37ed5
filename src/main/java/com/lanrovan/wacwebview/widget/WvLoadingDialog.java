/*
 * Shows a styled AlertDialog with a progress layout, and setMessage writes into that layout's text
 * view.
 */
package com.lanrovan.wacwebview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanrovan.wacwebview.R;

/**
 * 显示“请稍等弹出框" <br>
 * 
 */
public class WvLoadingDialog extends AlertDialog {

	private TextView messageView;

	public WvLoadingDialog(Context context) {
		super(context, R.style.wv_CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webv_progress);
		messageView = (TextView) findViewById(R.id.webv_tvCircleValue);
	}

	@Override
	public void setMessage(CharSequence message) {
		// Before onCreate runs, messageView is null and the message is dropped. A null or empty
		// message also keeps the previous text.
		if (messageView != null && !TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

}
