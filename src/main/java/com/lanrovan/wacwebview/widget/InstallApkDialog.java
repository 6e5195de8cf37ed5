/*
 * Dialog subclass whose onClick sends the cancel id and both confirm ids to an optional
 * DialogClick listener and then dismisses. Its protected constructor sets no content view and
 * registers no click listeners, so onClick runs only once it is attached to views carrying those
 * ids.
 */
package com.lanrovan.wacwebview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanrovan.wacwebview.R;

public class InstallApkDialog extends Dialog implements View.OnClickListener {

	public interface DialogClick {
		/**
		 * 取消
		 */
		public void onCancel();

		/**
		 * 授权
		 */
		public void onConfirm();
	}

	protected InstallApkDialog(Context context) {
		super(context);
	}

	private DialogClick listener;

	public void setListener(DialogClick listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.wv_tvCancel) {
			if (null != listener) {
				listener.onCancel();
			}
			this.dismiss();
		} else if (v.getId() == R.id.wv_tvConfime) {
			if (null != listener) {
				listener.onConfirm();
			}
			this.dismiss();
		} else if (v.getId() == R.id.wv_tvConfimeLonely) {
			if (null != listener) {
				listener.onConfirm();
			}
			this.dismiss();
		}

	}


}
