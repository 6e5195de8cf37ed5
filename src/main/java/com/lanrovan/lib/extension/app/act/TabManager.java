/*
 * Forwards tab selection to one OnTabSelectedChangedListener. TabCheckedChangeListener turns a
 * RadioGroup check change into a Tab, read from the checked button's tag, and passes it to
 * notifyTabSelected of the TabManager in its field.
 */
package com.lanrovan.lib.extension.app.act;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    private List<Tab> tabs = new ArrayList<Tab>();

    private Context context;
    private ActionBar actionBar;


    private OnTabSelectedChangedListener listener;

    public TabManager(ActionBar actionbar, Context context) {
        this.context = context;
        actionBar = actionbar;
    }

    /**
     * Does nothing while no listener is set; being final, subclasses cannot change this dispatch.
     */
    final void notifyTabSelected(Tab tab) {
        if (listener != null) {
            listener.onTabSelectedChanged(tab);
        }
    }

    public static class Tab {

    }

    public interface OnTabSelectedChangedListener {
        void onTabSelectedChanged(Tab tab);
    }

    static class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        TabManager tabManager;
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The checked id is looked up inside the group that reported the change.
            View button = group.findViewById(checkedId);
            TabManager.Tab tab = (TabManager.Tab)button.getTag();
            tabManager.notifyTabSelected(tab);
        }
    }
}
