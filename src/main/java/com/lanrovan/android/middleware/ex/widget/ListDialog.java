/*
 * Shows a list of strings in a dialog, reports the tapped row's position to a FinishListening, and
 * then closes. The inner adapter draws each row from a fixed item layout and hides the divider
 * under the last row.
 */
package com.lanrovan.android.middleware.ex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.contacts.R;
import com.lanrovan.lib.common.utils.ViewUtils;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener{

	
	private ListView listView;
	private MyAdapter adapter;
	private TextView titleView;
	public ListDialog(Context context,FinishListening listening,String ...strings) {
		super(context, R.style.webv_CustomDialog);
		setContentView(R.layout.webv_dig_list);
		this.listener = listening;
		// A null varargs array is replaced by an empty one, so the loop below gets an empty list
		// instead of failing.
		if (strings==null) {
			dismiss();
			strings = new String[0];
		}
		listView = (ListView) findViewById(R.id.webv_lvDayList);
		adapter = new MyAdapter(getContext());
		// Strings are added in argument order, so each row position equals the index of its string
		// among the constructor's arguments.
		for (int i = 0; i < strings.length; i++) {
			adapter.add(strings[i]);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleView = (TextView) findViewById(R.id.webv_tvTitle);
	}
	/**
	 * Overrides Dialog.setTitle to write into the layout's own title view rather than the window
	 * title.
	 */
	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
	}
	public  interface FinishListening{
		public void onItemSelected(int position);
	}

	private FinishListening listener;
	public class MyAdapter extends ArrayAdapter{

		@Override
		public int getPosition(Object item) {
			return indexOf((String) item) ;
		}
		private LayoutInflater inflater;
		public MyAdapter(Context context) {
			// Resource id 0 is passed because getView below inflates its own row layout and never
			// uses the ArrayAdapter's default row.
			super(context, 0);
			inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		public int indexOf(String item) {
			return super.getPosition(item);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.webv_list_text_item, null);
			}
			View divider = rowView.findViewById(R.id.wv_item_divider);
			// The divider is hidden only on the last row; the else branch shows it again because a
			// recycled view may come from the last row.
			if (getCount()-1==position) {
				ViewUtils.hide(divider);
			}else{
				ViewUtils.show(divider);
			}
			TextView tvDay = (TextView) rowView.findViewById(R.id.wv_tvDay);
			tvDay.setText((CharSequence) getItem(position));
			return rowView;
		}
		
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener gets the row index, then the dialog closes.
		listener.onItemSelected(position);
		ListDialog.this.dismiss();
		
	}
	
}
