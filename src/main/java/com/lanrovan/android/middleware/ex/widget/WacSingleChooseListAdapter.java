/*
 * Draws each string next to a checkbox whose background marks the preselected row of the
 * single-choice popup.
 */
package com.lanrovan.android.middleware.ex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.gallery.R;

public class WacSingleChooseListAdapter extends ArrayAdapter<String> {
	private Context context;
	private int itemLayoutRes;
	/**
	 * -1 means no preselected row, and getView then never touches the checkbox backgrounds.
	 */
	private int checkedPosition = -1;

	public WacSingleChooseListAdapter(Context context, int textViewResourceId,
			String[] objects, int checkedPosition) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.itemLayoutRes = textViewResourceId;
		this.checkedPosition = checkedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(itemLayoutRes, null);
		}

		String item = getItem(position);
		if (item != null) {
			TextView textView = (TextView) view.findViewById(R.id.webv_listitem1);
			textView.setText(item);
		}
		CheckBox cb = (CheckBox) view.findViewById(R.id.webv_checkbox);
		// Both branches set a background, so a recycled row never keeps the selected icon; for
		// example, with checkedPosition 2, row 2 gets webv_ico_selected and rows 0, 1 and 3 get
		// transparent.
		if (checkedPosition >= 0) {
			if (checkedPosition == position) {
				cb.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.webv_ico_selected));
			} else {
				cb.setBackgroundDrawable(context.getResources().getDrawable(
						android.R.color.transparent));
			}
		}
		return view;
	}
}
