/*
 * Renders a string array as a single-choice list. The row at checkedPosition gets the selected
 * icon as its checkbox background, and every other row gets a transparent one. The checked row is
 * fixed when the adapter is built; nothing here changes it.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;

public class SingleChooseListAdapter extends ArrayAdapter<String>
{
    private Context context;
    /**
     * This layout must contain the listitem1 text view and the checkbox view that getView looks
     * up.
     */
    private int  itemLayoutId;
    private int  checkedPosition;

    /**
     * 构造函数
     */
    public SingleChooseListAdapter(Context context, int textViewResourceId, String[] objects, int checkedPosition) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.itemLayoutId = textViewResourceId;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate the item layout if convertView is null
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemLayoutId, null);
        }

        String item = getItem(position);
        if (item != null) {

            // Set value for the first text field
            TextView tv = (TextView) convertView.findViewById(R.id.listitem1);
            tv.setText(item);
        }

        // Set the checkbox background for the checked position
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
        // With a negative checkedPosition no background is ever set, and the checkbox keeps
        // whatever the layout gives it.
        if (checkedPosition >= 0)
        {
            if(checkedPosition == position){
                cb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bbs_ico_selected));
            }
            else
            {
                // Resetting is needed because a recycled convertView may have been the selected
                // row.
                cb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bbs_transparent));
            }
        }

        return convertView;
    }

}
