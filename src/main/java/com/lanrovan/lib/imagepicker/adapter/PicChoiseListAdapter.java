/*
 * Array adapter that lists strings, each row holding a text view and a checkbox whose background
 * marks one chosen position. The chosen position is fixed when the adapter is constructed.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.R;

public class PicChoiseListAdapter extends ArrayAdapter<String> {

    private Context context;
    private int itemLayoutRes;
    /**
     * A negative value disables marking, and getView then leaves checkbox backgrounds untouched.
     */
    private int checkedPosition;

    public PicChoiseListAdapter(Context context, int textViewResourceId, String[] objects,
                                int cp){
        super(context, textViewResourceId, objects);
        this.context = context;
        itemLayoutRes = textViewResourceId;
        checkedPosition = cp;
    }

    /**
     * 重写Adapter类的getView方法
     * 动态显示需要的布局
     */
    public View getView(int position, View view, ViewGroup viewgroup) {

        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params declared on the item's root are not
            // applied. Recycled views skip this step.
            view = mInflater.inflate(itemLayoutRes, null);
        }
        String text = getItem(position);
        //显示文字
        if (text != null) {
            TextView tv = (TextView) view.findViewById(R.id.tv_item_dialog);
            tv.setText(text);
        }
        //显示图片
        CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox);
        // With checkedPosition 2, row 2 gets the selected image and every other row gets a
        // transparent background, which also resets recycled rows. With a negative value, a
        // recycled row keeps its old background.
        if (checkedPosition >= 0){
            if (checkedPosition == position){
                cb.setBackgroundResource(R.mipmap.p_pic_item_selected);
            }else{
                cb.setBackgroundResource(R.color.p_color_transparent);
            }
        }

        return view;
    }


}
