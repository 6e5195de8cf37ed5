package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for flowlayout-lib's TagFlowLayout: each tag view sits in a clickable frame; a click
 * on the frame toggles the tag and tells the adapter (onSelected / unSelected).
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private final Set<Integer> checked = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(checked);
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        checked.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            FrameLayout container = new FrameLayout(getContext());
            container.addView(tagView);
            container.setOnClickListener(v -> toggle(position, tagView));
            addView(container);
            if (adapter.getPreselected().contains(i)) {
                checked.add(i);
                adapter.onSelected(i, tagView);
            }
        }
    }

    /**
     * Any number of tags may be checked here, whereas flowlayout-lib's TagFlowLayout honours a
     * max_select limit and reports clicks and selections to its listeners.
     */
    private void toggle(int position, View tagView) {
        if (checked.remove(position)) {
            adapter.unSelected(position, tagView);
        } else {
            checked.add(position);
            adapter.onSelected(position, tagView);
        }
    }
}
