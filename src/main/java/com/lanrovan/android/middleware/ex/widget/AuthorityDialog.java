/*
 * Shows a modal dialog from a fixed layout with an optional title, a message, and either a
 * cancel-and-confirm row or a single confirm button. Each button click is reported to an optional
 * DialogClick callback, and then the dialog closes.
 */
package com.lanrovan.android.middleware.ex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.contacts.R;
import com.lanrovan.lib.common.utils.ViewUtils;

public class AuthorityDialog extends Dialog implements View.OnClickListener{

	private final LayoutInflater inflater;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout contentLayout;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView confirmLonelyButton;
	private View divider;
	public AuthorityDialog(Context context,String title,String content,boolean lonelyStyle) {
		super(context, R.style.webv_CustomDialog);
		setContentView(R.layout.webv_dig_kuaidai_authority);
		titleView = (TextView) findViewById(R.id.webv_tvTitle);
		contentView = (TextView)findViewById(R.id.webv_tvContent);
		contentLayout = (LinearLayout) findViewById(R.id.webv_llContent);

		cancelButton = (TextView)findViewById(R.id.webv_tvCancel);
		confirmButton = (TextView)findViewById(R.id.webv_tvConfime);
		confirmLonelyButton = (TextView)findViewById(R.id.webv_tvConfimeLonely);
		lonelyLayout = findViewById(R.id.webv_llLonely);
		happyLayout = findViewById(R.id.webv_llHappy);
		
		divider = (View) findViewById(R.id.webv_dig_divider);
		// 缓存LayoutInfalter对象
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmLonelyButton.setOnClickListener(this);
		// The back key and taps outside do not close the dialog, so within this class only the
		// three buttons dismiss it.
		setCancelable(false);
		
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		// showTitle always makes the title and the divider visible, so the null check below must
		// run after it to hide them again; with a null title, the text is set to null first.
		showTitle(title);
		showContent(content);
		// Lonely style hides the two-button row and shows the single confirm button; otherwise
		// both containers keep the visibility the layout file gives them.
		if (lonelyStyle) {
			ViewUtils.hide(happyLayout);
			ViewUtils.show(lonelyLayout);
		}
		if (title == null) {
			ViewUtils.hide(titleView);
			ViewUtils.hide(divider);
			
		}
	}
	
	
	/**
	 * Can be called after construction to change the title; it shows the title and the divider
	 * again even if the constructor hid them for a null title.
	 */
	public void showTitle(String str){
		titleView.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		titleView.setText(str);
	}
	
	
	public void showContent(String str){
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(str);
	}
	private View lonelyLayout;
	private View happyLayout;
	
	/**
	 * onCancel is called for the cancel button, and onConfirm for either confirm button.
	 */
	public interface DialogClick{
		public void onCancel();
		public void onConfirm();
	}
	private DialogClick dialogClick;

	public void setDialogClick(DialogClick dialogClick) {
		this.dialogClick = dialogClick;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		// Each branch runs the callback, when one is set, before dismissing, so the listener runs
		// while the dialog is still open.
		if (vId == R.id.webv_tvCancel) {
			if (dialogClick!=null) {
				dialogClick.onCancel();
			}
			this.dismiss();

		} else if (vId == R.id.webv_tvConfime) {
			if (dialogClick!=null) {
				dialogClick.onConfirm();
			}
			this.dismiss();

		} else if (vId == R.id.webv_tvConfimeLonely) {
			if (dialogClick!=null) {
				dialogClick.onConfirm();
			}
			this.dismiss();

		}
		
	}
	
	
	
	
}
