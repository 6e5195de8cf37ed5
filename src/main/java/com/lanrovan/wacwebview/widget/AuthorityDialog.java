/*
 * Shows a non-cancelable dialog with a title, body text and either a cancel/confirm pair or a
 * single confirm button, and reports the click to an optional DialogClick listener. The
 * constructor inflates the layout, finds the views, wires all three buttons to onClick and then
 * fills in the title and content. The single-button swap and the hiding of a null title come after
 * showTitle, so they override the VISIBLE state that showTitle sets. Each button click calls the
 * listener, if one is set, before the dialog dismisses.
 */
package com.lanrovan.wacwebview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.wacwebview.R;
import unnamed.ViewUtils2;

public class AuthorityDialog extends Dialog implements View.OnClickListener {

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

	private DialogClick listener;
	private final LayoutInflater inflater;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout contentLayout;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView confirmLonelyButton;
	private View happyLayout;
	private View lonelyLayout;
	private View divider;

	public AuthorityDialog(Context context, String title, String content,
			boolean hiddenCancelBtn/* 取消按钮是否隐藏 */) {
		super(context, R.style.wv_CustomDialog);
		setContentView(R.layout.wv_kuaidai_dig_authority_base);
		titleView = (TextView) findViewById(R.id.wv_tvTitle);
		contentView = (TextView) findViewById(R.id.wv_tvContent);
		contentLayout = (LinearLayout) findViewById(R.id.wv_llContent);
		cancelButton = (TextView) findViewById(R.id.wv_tvCancel);
		confirmButton = (TextView) findViewById(R.id.wv_tvConfime);
		confirmLonelyButton = (TextView) findViewById(R.id.wv_tvConfimeLonely);
		lonelyLayout = findViewById(R.id.wv_llLonely);
		happyLayout = findViewById(R.id.wv_llHappy);
		divider = findViewById(R.id.wv_dig_divider);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmLonelyButton.setOnClickListener(this);

		// Back presses and outside touches do not close the dialog, so only the buttons close it.
		setCancelable(false);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Sets the window attributes' width to the width of the default display.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = display.getWidth();

		// 设置标题
		showTitle(title);

		// 设置正文
		showContent(content);

		// With hiddenCancelBtn, the two-button row is swapped for the lone confirm button, which
		// reports onConfirm like the regular confirm button.
		if (hiddenCancelBtn) {
			ViewUtils2.hide(happyLayout);
			ViewUtils2.show(lonelyLayout);
		}
		// This runs after showTitle made the title and divider visible, so a null title ends with
		// both hidden, while an empty string still shows them.
		if (null == title) {
			ViewUtils2.hide(titleView);
			ViewUtils2.hide(divider);
		}

	}

	/**
	 * Makes the title and divider visible on every call, so calling it later on a dialog built
	 * with a null title shows them again.
	 */
	public void showTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void showContent(String content) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(content);
	}

	public void setListener(DialogClick listener) {
		this.listener = listener;
	}

	/**
	 * Both confirm ids map to onConfirm. The listener runs before dismiss, and a click with no
	 * listener set only dismisses.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.wv_tvCancel) {
			if (null != listener){
					listener.onCancel();
				}
			this.dismiss();
		} else if (v.getId() == R.id.wv_tvConfime) {
			if (null != listener){
				listener.onConfirm();
			}
			this.dismiss();
		} else if(v.getId() == R.id.wv_tvConfimeLonely) {
			if (null != listener){
				listener.onConfirm();
			}
			this.dismiss();
		}

	}


}
