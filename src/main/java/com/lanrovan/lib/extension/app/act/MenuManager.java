/*
 * Dispatches clicks on menu views to one OnMenuClickListener, taking the Menu object from the
 * clicked view's tag.
 */
package com.lanrovan.lib.extension.app.act;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class MenuManager implements View.OnClickListener {
    private SparseArray<Menu> menus = new SparseArray<Menu>();

    private OnMenuClickListener listener;

    private Context context;

    private ActionBar actionBar;

    public MenuManager(ActionBar actionbar, Context context) {
        this.context = context;
        actionBar = actionbar;
    }

    @Override
    public void onClick(View v) {
        Menu menu = (Menu)v.getTag();
        // Clicks are dropped while no listener is set or when the clicked view has no tag.
        if (menu != null && listener != null) {
            listener.onMenuClick(menu);
        }
    }

    public static class Menu {
    }

    public interface OnMenuClickListener {
        void onMenuClick(Menu menu);
    }
}
