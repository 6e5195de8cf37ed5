/*
 * Builds a non-cancelable dialog with a title, content and buttons, reports cancel or confirm to
 * an optional DialogClick listener, and then dismisses. The constructor wires the button clicks,
 * applies the title and content, and then hides parts for hiddenCancelBtn and for a null title.
 * This order makes the hiding win over the VISIBLE state set just before it. setConfirmText
 * relabels only the confirm button in the two-button row, not the lone confirm button.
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

/**
 * Same layout and behaviour as AuthorityDialog. It adds a way to relabel the confirm button.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {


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

	public CustomDialog(Context context, String title, String content,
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

		// The back key and outside touches cannot close the dialog, so it closes only through a
		// button.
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

		// With hiddenCancelBtn, the lone confirm button replaces the two-button row, and its click
		// still reports onConfirm.
		if (hiddenCancelBtn) {
			ViewUtils2.hide(happyLayout);
			ViewUtils2.show(lonelyLayout);
		}
		// A null title hides the title and divider that showTitle just made visible, while an
		// empty title keeps them shown.
		if (null == title) {
			ViewUtils2.hide(titleView);
			ViewUtils2.hide(divider);
		}

	}

	/**
	 * Forces the title and divider visible on each call, which undoes the hiding done in the
	 * constructor for a null title.
	 */
	public void showTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setListener(DialogClick listener) {
		this.listener = listener;
	}

	public void showContent(String content) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(content);
	}

	/**
	 * Changes only the two-button confirm label, so a dialog built with hiddenCancelBtn shows its
	 * lone button unchanged.
	 */
	public void setConfirmText(String content) {
		confirmButton.setText(content);
	}

	/**
	 * The listener, if set, is called before dismiss, and both confirm ids lead to onConfirm.
	 */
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
