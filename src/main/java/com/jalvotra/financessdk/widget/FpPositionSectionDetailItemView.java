/*
 * Position detail row that also shows the item's section name in the classify view. It applies
 * only when the item is a PositionDetailFragment.GroupedDisplayItem with a non-empty group name.
 */
package com.jalvotra.financessdk.widget;

import com.jalvotra.financessdk.data.DisplayItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.PositionDetailFragment;


public class FpPositionSectionDetailItemView extends FpPositionDetailItemView {
    public FpPositionSectionDetailItemView(ViewGroup parent) {
        super(parent);
    }

    public FpPositionSectionDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpPositionSectionDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FpBaseView bind(DisplayItem item) {
        // Runs updateViews first, which hides the classify view; the code below shows it only for
        // named sections.
        super.bind(item);
        if(item instanceof PositionDetailFragment.GroupedDisplayItem){
            String sectionName = ((PositionDetailFragment.GroupedDisplayItem) item).getGroupName();
            if(!TextUtils.isEmpty(sectionName)){
                // Compared after upper-casing, so "qdii" also gets the dedicated background with
                // no text.
                if(TextUtils.equals("QDII",sectionName.toUpperCase())){
                    classifyView.setText("");
                    classifyView.setBackgroundResource(R.drawable.fin_sdk_section_tag_qdii);
                }else{
                    sectionName = toVerticalText(sectionName);
                    classifyView.setText(sectionName);
                    classifyView.setBackgroundResource(R.color.fin_sdk_titleBg);
                }
                classifyView.setVisibility(VISIBLE);
            }
        }
        return this;
    }

    /**
     * Puts one character per line, so "债券" becomes "债\n券"; empty or null input gives "".
     */
    private String toVerticalText(String name){
        StringBuilder stringBuilder = new StringBuilder();
        if(TextUtils.isEmpty(name)){
            return stringBuilder.toString();
        }else{
            int length = name.length();
            for(int i = 0;i < length;i++){
                if(i != 0){
                    stringBuilder.append("\n");
                }
                stringBuilder.append(name.charAt(i));
            }
            return stringBuilder.toString();
        }
    }
}
