/*
 * Shows a list of strings in a dialog, reports the index of the tapped row to a FinishListening
 * callback, and then dismisses. The constructor loads the varargs into an ArrayAdapter subclass.
 * That adapter draws each item with a row layout and hides the divider on the last row.
 */
package com.lanrovan.wacwebview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.wacwebview.R;
import unnamed.ViewUtils2;

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener  {

    

    public interface FinishListening{
        void onItemSelected(int position);
    }

    private TextView titleView;
    private ListView listView;
    private MyAdapter adapter;
    private FinishListening listener ;

    public ListDialog(Context context, FinishListening listener, String... data) {
        super(context, R.style.wv_CustomDialog);
        setContentView(R.layout.wv_dig_list);
        this.listener = listener;
        // A null array dismisses the dialog before it is ever shown, and construction continues
        // with an empty list.
        if (data==null){
            dismiss();
            data = new String[0];
        }
        listView = (ListView) findViewById(R.id.wv_lvDayList);
        adapter = new MyAdapter(getContext());
        // Items are added one by one in argument order, with duplicates kept, so each row's
        // position matches its index among the arguments.
        for(String s:data){
        	adapter.add(s);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        titleView = (TextView) findViewById(R.id.wv_tvTitle);
    }

	/**
	 * Writes the resource text into the layout's own title view, not the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

    
    public class MyAdapter extends ArrayAdapter{

    	
    	private LayoutInflater inflater;

        @Override
        public int getPosition(Object item) {
        	return findPosition((String)item);
        }

        public int findPosition(String item) {
            return super.getPosition(item);
        }

        public MyAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// ArrayAdapter's built-in view creation.
			super(context, 0);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
        
        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	// Recycled rows are reused, so the divider visibility is set on every call and not
        	// only when a row is inflated.
        	if(convertView == null){
        		convertView = inflater.inflate(R.layout.wv_list_text_item, null);
        	}
        	View dividerline = convertView.findViewById(R.id.wv_item_divider);
        	// With 3 items, position 2 hides its divider, while positions 0 and 1 show theirs.
        	if(getCount()-1==position){
        		ViewUtils2.hide(dividerline);
        	}else {
        		ViewUtils2.show(dividerline);
			}
        	TextView tvDay = (TextView) convertView.findViewById(R.id.wv_tvDay);
        	tvDay.setText((CharSequence)getItem(position));
        	return convertView;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int postion, long arg3) {
			listener.onItemSelected(postion);
			dismiss();
	}
}
