/*
 * Builds a horizontally scrolling strip of text tabs, one per question type, and highlights the
 * selected tab. setTypes rebuilds every tab and then reapplies the stored selection, because
 * rebuilt tabs start in the normal style. A tab click first scrolls the strip toward that tab,
 * then after a delay reports the type to the presenter and logs two tracking events with the tab's
 * index. create sets the presenter and synchronizer before initViews runs, because initViews
 * passes the synchronizer on to the scroll view.
 */
package com.lanrovan.android.bbs.sdk.tipstab.type;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSTipsTabTypeHolder extends RecyclerView.ViewHolder {

    private BBSTipsTabContract.BBSTipsTabPresent present;
    private List<BBSQuestionType.DataBean> types;
    private BBSQuestionType.DataBean selectedType;
    private LinearLayout content;
    private BBSTipsTypeScrollView scrollView;
    private CoordinateSynchronizer synchronizer;
    /**
     * Selected tabs use this color at 17sp; every other tab uses normalColor at 15sp.
     */
    private int selectedColor = Color.parseColor("#FC4F5C");
    private int normalColor = Color.parseColor("#4B4F56");
    /**
     * 24dp converted to pixels. It is the right padding of the whole strip and the left padding of
     * each tab, so there is 24dp before every tab and after the last one.
     */
    private int sidePadding;

    public BBSTipsTabTypeHolder(View itemView) {
        super(itemView);
    }

    public static BBSTipsTabTypeHolder create(ViewGroup viewGroup, BBSTipsTabContract.BBSTipsTabPresent present, CoordinateSynchronizer synchronizer) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.bbs_tips_tab_type_holder, viewGroup, false);

        BBSTipsTabTypeHolder holder = new BBSTipsTabTypeHolder(itemView);
        holder.present = present;
        holder.synchronizer = synchronizer;
        holder.initViews();
        return holder;
    }

    private void initViews() {
        content = itemView.findViewById(R.id.content);
        scrollView = itemView.findViewById(R.id.scroll);
        scrollView.setSynchronizer(synchronizer);
        sidePadding = BBSDensityUtil.dp2px(itemView.getContext(), 24);
        content.setPadding(content.getPaddingLeft(),content.getPaddingTop(),sidePadding,content.getPaddingBottom());
    }

    private void renderTabs() {
        // Clearing first keeps repeated setTypes calls from stacking tabs. A null or empty list
        // leaves the strip empty.
        content.removeAllViews();
        if (types != null && !types.isEmpty()) {
            for (final BBSQuestionType.DataBean type : types) {
                RelativeLayout tab = createTabView(type.name);

                // setSelectedType finds a tab by comparing this tag to the selected type by
                // reference.
                tab.setTag(type);

                tab.setOnClickListener(v -> {
                    // Tabs are added in list order, so the list index is also the child index the
                    // scroll view uses.
                    scrollView.smoothScrollToPosition(types.indexOf(type));
                    // select after the scroll animation has run
                    content.postDelayed(()-> {
                        // The 300 ms delay equals the scroll view's animation duration. The index
                        // is looked up again when the delay ends, against whatever list the field
                        // holds at that moment.
                        present.onTypeSelected(type);
                        Map<String,String> param = new HashMap<>();
                        param.put("sortname",String.valueOf(types.indexOf(type)));
                        PointSDK.track("tips_select_sort", param);
                        BBSPointUtils.trackEventWithParams("tips_sort_recommend_click",
                                "sort_name", type.name,
                                "bbs_index", String.valueOf(types.indexOf(type)));
                    }, 300);
                });
                content.addView(tab);
            }
        }
    }

    /**
     * The wrapper's width is fixed from an unconstrained measure of the text and is the tab width
     * that computeTargetScrollX later reads. The text is then centered in the wrapper and dropped
     * to 15sp.
     */
    private RelativeLayout createTabView(String name) {
        TextView textView = new TextView(itemView.getContext());
        textView.setText(name);
        textView.setTextColor(normalColor);
        // measure with the larger selected size so the tab width fits both states
        textView.setTextSize(17);
        textView.setPadding(sidePadding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        RelativeLayout relativeLayout = new RelativeLayout(itemView.getContext());
        relativeLayout.addView(textView);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(textView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams tvParms = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        tvParms.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(tvParms);
        textView.setTextSize(15);
        return relativeLayout;
    }

    public void setTypes(List<BBSQuestionType.DataBean> data) {
        types = data;
        renderTabs();
        setSelectedType(selectedType);
    }

    public void setSelectedType(BBSQuestionType.DataBean selectedType) {
        this.selectedType = selectedType;
        // contains compares with equals, while the loop below compares tags by identity. So only
        // the same instances given to renderTabs get the highlight; an equal but distinct object
        // leaves every tab in the normal style.
        if (selectedType != null && types.contains(selectedType)) {
            for (int i = 0; i < content.getChildCount(); i++) {
                View view = content.getChildAt(i);
                // Only children with the shape createTabView builds, a RelativeLayout holding
                // exactly one TextView, are restyled.
                if (view instanceof RelativeLayout && ((RelativeLayout) view).getChildCount() == 1 && ((RelativeLayout) view).getChildAt(0) instanceof TextView) {
                    TextView textView = (TextView) ((RelativeLayout) view).getChildAt(0);
                    if (view.getTag() == selectedType) {
                        textView.setTextColor(selectedColor);
                        textView.setTextSize(17);
                    } else {
                        textView.setTextColor(normalColor);
                        textView.setTextSize(15);
                    }
                }
            }
        }
    }

    /**
     * A scroll view calls attach once when it receives the synchronizer, and calls onScrolled on
     * every scroll change with the new x and y offsets.
     */
    public interface CoordinateSynchronizer {

        void attach(BBSTipsTypeScrollView scrollView);

        void onScrolled(BBSTipsTypeScrollView scrollView, int l, int t);
    }
}
