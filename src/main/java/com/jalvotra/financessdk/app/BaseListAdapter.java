/*
 * Backs an Android list with a mutable list of DisplayItem rows and turns each row's integer type
 * into a view. Mutators change the shared items list and then call notifyDataSetChanged so the
 * list redraws, while getCount, getItem and getDisplayItem read the same list by position. getView
 * dispatches on the row type to a create method. The reusable kinds stamp their view with that
 * type under the fin_sdk_view_type tag, so a later getView can tell whether a recycled view fits.
 * Subclasses supply titles, descriptions and line colours, and may override the create hooks.
 */
package com.jalvotra.financessdk.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.data.DisplayItem;
import unnamed.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表数据适配器
 */
public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * Rows in display order; every position the adapter hands out indexes this list, and each
     * mutator below notifies the view after changing it.
     */
    protected List<DisplayItem> items = new ArrayList<>();

    public BaseListAdapter() {
    }

    @Override
    public Object getItem(int i) {
        return getDisplayItem(i);
    }

    /**
     * Copies the given rows in place of the current ones while keeping the same list object; an
     * empty argument leaves the adapter with no rows.
     */
    public void replaceItems(ArrayList<DisplayItem> products) {
        items.clear();
        items.addAll(products);
        notifyDataSetChanged();
    }

    public void addItem(DisplayItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row equal to the argument; when none matches, nothing changes but the
     * view is still notified.
     */
    public void removeItem(DisplayItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeItemsOfType(int type) {
        // Deleting through the iterator's own remove avoids ConcurrentModificationException during
        // the walk; every row of the type goes, and the view is notified even if none matched.
        Iterator<DisplayItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DisplayItem item = iterator.next();
            if (item.getType() == type) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    public boolean hasItemOfType(int type) {
        for (DisplayItem item : items) {
            if (item.getType() == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the position of the first row with the type, or -1 when no row has it.
     */
    public int indexOfType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == type) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The list must not be empty: on an empty list the index is -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        items.remove(items.size() - 1);
        notifyDataSetChanged();
    }

    protected abstract String getTitle(DisplayItem item);

    protected abstract String getDescription(DisplayItem item);

    public abstract int getLineColor(DisplayItem item);

    @Override
    public int getCount() {
        return items.size();
    }

    public int indexOfItem(DisplayItem item) {
        return items.indexOf(item);
    }

    public DisplayItem getDisplayItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so a row's id changes whenever rows before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayItem displayData = getDisplayItem(position);
        int type = displayData.getType();
        // Stays -1 when there is no recycled view or it carries no type tag; -1 matches no case
        // below, so such a view is never passed to the reusing builders.
        int tagType = -1;
        if (convertView != null && convertView.getTag(R.id.fin_sdk_view_type) != null) {
            tagType = (int) convertView.getTag(R.id.fin_sdk_view_type);
        }
        // Example: a recycled view tagged 700 arriving for a 701 row gets null passed in, so a
        // fresh no-padding divider is built instead of reusing the padded one.
        switch (type) {
            case 100:
                convertView = createProductView(tagType != 100 ? null : convertView, parent, displayData);
                break;
            case 600:
                convertView = createSpaceView(tagType != 600 ? null : convertView, parent);
                break;
            case 700:
                convertView = createDividerView(tagType != 700 ? null : convertView, parent, false);
                break;
            case 701:
                convertView = createDividerView(tagType != 701 ? null : convertView, parent, true);
                break;
            case 444:
                convertView = createErrorView(convertView, parent, displayData);
                break;
            case 400:
                convertView = createEmptyView(convertView, parent, displayData);
                break;
            case 500:
                convertView = createCustomView(convertView, parent, displayData);
                break;
            default:
                convertView = createDefaultView(type, convertView, parent, displayData);
        }
        return convertView;
    }

    /**
     * Hook for row types that getView does not match; the base returns null.
     */
    protected View createDefaultView(int type, View convertView, ViewGroup parent, DisplayItem data) {
        return null;
    }

    protected View createProductView(View convertView, ViewGroup parent, DisplayItem data) {
        ViewHolder helper = ViewHolder.get(parent.getContext(), convertView, parent, R.layout.fin_sdk_product_list_title)
                .setViewTag(R.id.fin_sdk_view_type, 100)
                .setText(R.id.tvTitleName, getTitle(data))
                .setText(R.id.tvDescription, getDescription(data));
        int lineColor = getLineColor(data);
        // Only a value above zero is applied, as the split line's background resource; zero or
        // below keeps the layout's own background.
        if (lineColor > 0) {
            helper.setBackgroundRes(R.id.view_tabSplitLine, lineColor);
        }
        return helper.getConvertView();
    }

    protected View createEmptyView(View convertView, ViewGroup parent, DisplayItem data) {
        return new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_other_finance_empty).getConvertView();
    }

    protected View createErrorView(View convertView, ViewGroup parent, DisplayItem data) {
        return new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_other_finance_error).getConvertView();
    }

    protected View createCustomView(View convertView, ViewGroup parent, DisplayItem data) {
        return null;
    }

    protected View createSpaceView(View convertView, ViewGroup parent) {
        return ViewHolder.get(parent.getContext(), convertView, parent, R.layout.fin_sdk_section_space)
                .setViewTag(R.id.fin_sdk_view_type, 600)
                .getConvertView();
    }

    protected View createDividerView(View convertView, ViewGroup parent, boolean noPadding) {
        int layoutId;
        if (noPadding) {
            layoutId = R.layout.fin_sdk_list_divider1;
        } else {
            layoutId = R.layout.fin_sdk_list_divider;
        }
        int type = noPadding ? 701 : 700;
        return ViewHolder.get(parent.getContext(), convertView, parent, layoutId)
                .setViewTag(R.id.fin_sdk_view_type, type)
                .getConvertView();
    }
}
