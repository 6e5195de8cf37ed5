/*
 * Builds and styles a horizontal strip of category tabs, one text label wrapped in a
 * RelativeLayout per category. setTypes clears and recreates the tabs, records each tab's start
 * offset and category id in a static map, then reapplies the stored selection. setSelectedType
 * restyles the labels by comparing each tab's tag with the chosen object. A tap first scrolls the
 * strip toward that tab and, 300 ms later, passes the category to the presenter and logs a
 * tracking event. create sets the presenter and synchronizer and finds the views; the plain
 * constructor does neither.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.type;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.jz.hometab.BBSHomeTabContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSTipsTabTypeHolder extends RecyclerView.ViewHolder {
    private BBSHomeTabContract.BBSTipsTabPresent present;
    private LinearLayout tabContainer;
    private BBSTipsTypeScrollView scrollView;
    private List<BBSJzTypeVO.DataBean> types;
    private CoordinateSynchronizer synchronizer;
    private BBSJzTypeVO.DataBean selectedType;
    /**
     * Running sum of measured tab widths during a rebuild, used as the key for the next tab in the
     * static map shared by all holders; e.g. widths 120 and 96 give keys 0 and 120 and end at 216.
     */
    int contentWidth = 0;
    // Maps the horizontal start offset of each tab to its category id
    public static Map<Integer, Integer> positionCategoryIds = new HashMap<>(50);
    private int selectedColor = Color.parseColor("#FC4F5C");
    private int normalColor = Color.parseColor("#4B4F56");

    public static BBSTipsTabTypeHolder create(ViewGroup viewGroup, BBSHomeTabContract.BBSTipsTabPresent present, CoordinateSynchronizer synchronizer) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.bbs_jz_tips_tab_type_holder, viewGroup, false);
        BBSTipsTabTypeHolder holder = new BBSTipsTabTypeHolder(itemView);
        holder.present = present;
        // Both fields are set before setUpViews, because setUpViews hands the synchronizer to the
        // scroll view, which calls bindScrollView on it at once.
        holder.synchronizer = synchronizer;
        holder.setUpViews();
        return holder;
    }

    public BBSTipsTabTypeHolder(View itemView) {
        super(itemView);
    }

    private void setUpViews() {
        tabContainer = (LinearLayout) itemView.findViewById(R.id.content);
        scrollView = (BBSTipsTypeScrollView) itemView.findViewById(R.id.scroll);
        scrollView.setSynchronizer(synchronizer);
        // 24 dp in pixels, used as the container's right padding and as each label's left padding,
        // so every tab has a gap before it and the strip ends with the same gap.
        horizontalPadding = BBSDensityUtil.dip2px(itemView.getContext(), 24.0F);
        tabContainer.setPadding(tabContainer.getPaddingLeft(), tabContainer.getPaddingTop(),
                horizontalPadding, tabContainer.getPaddingBottom());
    }

    public void resetScroll() {
        if (scrollView != null) {
            scrollView.scrollTo(0, -2);
        }
    }

    private int horizontalPadding;

    private void rebuildTabs() {
        // Views, width and offsets are all reset so the map holds only offsets for the current
        // list.
        tabContainer.removeAllViews();
        contentWidth = 0;
        positionCategoryIds.clear();
        if (types != null && !types.isEmpty()) {
            for (BBSJzTypeVO.DataBean data : types) {
                RelativeLayout type = createTabView(data.id, data.name);
                // The tag holds the data object itself; setSelectedType matches it with ==, so a
                // selection must be the same instance as the one in the list.
                type.setTag(data);
                type.setOnClickListener(v -> {
                    onTabClicked(data, v);
                });

                tabContainer.addView(type);
            }
        }
    }

    private void onTabClicked(BBSJzTypeVO.DataBean data, View v) {
        // indexOf matches with equals and returns the first hit; it lines up with the child index
        // because one tab is added per item, in list order.
        scrollView.smoothScrollToPosition(types.indexOf(data));
        // The 300 ms delay equals the scroll view's animation duration, so the presenter and
        // tracking run once the strip has scrolled.
        tabContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                present.selectJzType(data);
                BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder().put("bbs_categoryid", String.valueOf(data.id));
                // For either of these two id values the event is logged without the category
                // parameter; for any other id the built parameters are sent.
                if (data.id == Integer.MIN_VALUE || data.id == -Integer.MAX_VALUE) {
                    BBSPointUtils.trackEvent("jizhangsdk_home_tag_page");
                } else {
                    BBSPointUtils.trackEvent("jizhangsdk_home_tag_page", pointParamBuilder.build());
                }
            }
        }, 300);
    }


    private RelativeLayout createTabView(int cateId, String name) {
        TextView textView = new TextView(itemView.getContext());
        textView.setText(name);
        textView.setTextColor(normalColor);
        textView.setTextSize(17);
        // Only the left padding is set, so the gap sits before each label.
        textView.setPadding(horizontalPadding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());

        RelativeLayout relativeLayout = new RelativeLayout(itemView.getContext());
        relativeLayout.addView(textView);

        // Measure with the larger (selected) text size so the tab fits both states
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The wrapper width is fixed to this measured width, so later size changes do not change
        // the tab's width and the recorded offsets stay valid.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(textView.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Centring keeps the smaller unselected text in the middle of the wider wrapper.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(lp);
        textView.setTextSize(15);
        // The key is the tab's start x before its own width is added.
        positionCategoryIds.put(contentWidth, cateId);
        contentWidth += textView.getMeasuredWidth();
        return relativeLayout;
    }

    public void setTypes(List<BBSJzTypeVO.DataBean> data) {
        types = data;
        rebuildTabs();
        // New tabs start in the normal style; this reapplies the stored selection to them.
        setSelectedType(selectedType);
    }


    public void setSelectedType(BBSJzTypeVO.DataBean type) {
        selectedType = type;
        // Styles change only when the selection is in the list; the nested checks skip any child
        // that is not a RelativeLayout with a single TextView.
        if (type != null && types.contains(type)) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View view = tabContainer.getChildAt(i);
                if (view instanceof RelativeLayout) {
                    if (((RelativeLayout) view).getChildCount() == 1) {
                        if (((RelativeLayout) view).getChildAt(0) instanceof TextView) {
                            TextView typeText = (TextView) ((RelativeLayout) view).getChildAt(0);
                            if (view.getTag() == type) {
                                typeText.setTextColor(selectedColor);
                                typeText.setTextSize(17);
                            } else {
                                typeText.setTextColor(normalColor);
                                typeText.setTextSize(15);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The scroll view calls bindScrollView once when the synchronizer is set, and onScrolled on
     * every scroll change with the new offsets.
     */
    public interface CoordinateSynchronizer {
        void bindScrollView(BBSTipsTypeScrollView scrollView);

        void onScrolled(BBSTipsTypeScrollView scrollView, int x, int y);
    }
}
