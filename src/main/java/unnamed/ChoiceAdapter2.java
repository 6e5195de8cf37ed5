/*
 * List adapter that fills each row of a single-choice list with its string and marks one chosen
 * row. Each row is inflated from the layout resource given to the constructor. The string goes
 * into the row's text view, and the chosen-row icon is set as the checkbox background.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ChoiceAdapter2 extends ArrayAdapter<String> {

    private Context context;
    private int layoutRes;
    private int selectedIndex;

    public ChoiceAdapter2(Context context, int layoutRes, String[] items, int selectedIndex) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, null);
        }
        String item = getItem(position);
        if(item != null) {
            ((TextView)convertView.findViewById(R.id.listitem1)).setText(item);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // A negative selectedIndex, such as the -1 that ChoiceDialog2.showChoiceRes passes, marks
        // no row and leaves every checkbox background as inflated or as last set on a recycled
        // row.
        if(selectedIndex >= 0) {
            if(selectedIndex == position) {
                checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fin_sdk_ico_selected));
            } else {
                checkBox.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            }
        }
        return convertView;
    }
}
