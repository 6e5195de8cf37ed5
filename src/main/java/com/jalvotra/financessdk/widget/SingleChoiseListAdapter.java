/*
 * ArrayAdapter of strings whose rows show each text beside a checkbox. The row at selectedPosition
 * gets a selected icon and the others get a transparent background, and rows reuse convertView
 * when one is given.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class SingleChoiseListAdapter extends ArrayAdapter<String> {
    private Context context;
    private int selectedPosition;
    private int layoutId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row layout root's own layout parameters are not
            // applied here.
            view = vi.inflate(layoutId, null);
        }

        String itemText = getItem(position);
        if (itemText != null) {
            TextView item = (TextView) view.findViewById(R.id.listitem1);
            item.setText(itemText);
        }

        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        // A negative selectedPosition leaves every checkbox background untouched, so a recycled
        // row keeps whatever it showed before.
        if (selectedPosition >= 0) {
            if (selectedPosition == position) {
                cb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fin_sdk_ico_selected));
            } else {
                cb.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
            }
        }

        return view;
    }

    /**
     * selectedPosition is fixed at construction; no shown method changes it.
     */
    protected SingleChoiseListAdapter(Context context, int layoutId, String[] items, int selectedPosition) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.selectedPosition = selectedPosition;
    }
}
