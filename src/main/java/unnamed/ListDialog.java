/*
 * Shows a dialog listing the given strings, reports the tapped row's position to an ItemListener
 * and then closes. The constructor fills an ItemAdapter from the varargs items, and the adapter
 * draws each row with a divider that is hidden under the last row. setTitle with a resource id
 * writes into the layout's own title view rather than the window title.
 */
package unnamed;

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

public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ItemAdapter adapter;
    private TextView titleView;
    private ItemListener listener;
    private ListView listView;

    public ListDialog(Context context, ItemListener listener, String... items) {
        super(context, R.style.webv_CustomDialog);
        setContentView(R.layout.webv_dig_list);
        this.listener = listener;
        // A null items array is replaced by an empty one, so the loop below runs zero times and
        // the list stays empty.
        if (items == null) {
            dismiss();
            items = new String[0];
        }
        listView = (ListView) findViewById(R.id.webv_lvDayList);
        adapter = new ItemAdapter(getContext());
        for (String item : items) {
            adapter.add(item);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        titleView = (TextView) findViewById(R.id.webv_tvTitle);

    }

    /**
     * Only the int overload is redirected; setTitle with a CharSequence still goes to the Dialog's
     * own title handling.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the zero-based index into the items in the order given; a null
        // ItemListener throws here on the first tap.
        listener.onItemSelected(position);
        dismiss();
    }

    public class ItemAdapter extends ArrayAdapter {
        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * The cast means looking up a non-String item throws ClassCastException; positionOf then
         * uses ArrayAdapter's equals-based search, which returns -1 when the item is absent.
         */
        @Override
        public int getPosition(Object item) {
            return positionOf((String) item);
        }

        public int positionOf(String item) {
            return super.getPosition(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.webv_list_text_item,
                        null);
            }
            View divider = convertView.findViewById(R.id.wv_item_divider);
            // With three items, rows 0 and 1 show their divider and row 2 hides it; the else
            // branch is needed because a recycled row may arrive with its divider hidden.
            if (getCount() - 1 == position) {
                ViewUtils.hide(divider);
            } else {
                ViewUtils.show(divider);
            }
            TextView dayTv = (TextView) convertView.findViewById(R.id.wv_tvDay);
            dayTv.setText((CharSequence) getItem(position));
            return convertView;
        }

    }

    public interface ItemListener {
        void onItemSelected(int position);
    }
}
