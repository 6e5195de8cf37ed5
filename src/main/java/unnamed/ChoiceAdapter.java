/*
 * Renders a fixed array of strings as list rows, each with a text label and a checkbox whose
 * background marks the row at a preselected index; ChoicePopup supplies the items and that index.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.gallery.R;

public class ChoiceAdapter extends ArrayAdapter<String> {

    private Context context;
    private int layoutRes;
    /**
     * Position of the row to mark; a negative value skips the background step entirely, so no
     * checkbox background is set by this adapter.
     */
    private int selectedIndex;

    public ChoiceAdapter(Context context, int layoutRes, String[] items, int selectedIndex) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the list is reused, and only a missing row is inflated from
        // the layout given to the constructor.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, null);
        }

        final String item = getItem(position);
        if (item != null) {
            final TextView itemText = (TextView) convertView.findViewById(R.id.webv_listitem1);
            itemText.setText(item);
        }
        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.webv_checkbox);
        // With a selected index of 2, row 2 gets the selected icon and every other row gets a
        // transparent background.
        if (selectedIndex >= 0) {
            if (selectedIndex == position) {
                checkbox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.webv_ico_selected));
            } else {
                checkbox.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            }
        }
        return convertView;
    }

}
