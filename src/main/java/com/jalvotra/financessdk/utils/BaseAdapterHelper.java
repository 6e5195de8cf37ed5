package com.jalvotra.financessdk.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用Adapter-ViewHolder
 */
public class BaseAdapterHelper {

    /**
     * There is one helper per inflated item view. It is stored as that view's plain tag, so a
     * recycled view gives back the same helper and its cached child views.
     */
    private final Context context;
    private final SparseArray<View> views;
    private int position;
    private View convertView;


    public BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        // A position of -1 means no position was given.
        this(context, parent, layoutId, -1);
    }

    public BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();

        // With attachToRoot false, the inflater only reads layout params from parent and does not
        // add the view to it.
        convertView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        // getHelper depends on this tag, so the item view's plain tag must not be replaced.
        // setKeyTag uses keyed tags, which leave it in place.
        convertView.setTag(this);
    }

    /**
     * Gets a BaseAdapterHelper for the given convertView, creating one if needed.
     *
     * @param context     The current context.
     * @param convertView The convertView arg passed to the getView() method.
     * @param parent      The parent arg passed to the getView() method.
     * @param layoutId    The layout id of the item.
     * @return A BaseAdapterHelper instance.
     */
    public static BaseAdapterHelper getHelper(Context context, View convertView,
                                              ViewGroup parent, int layoutId) {
        return getHelper(context, convertView, parent, layoutId, -1);
    }

    /**
     * Gets a BaseAdapterHelper for the given convertView, creating one if needed.
     *
     * @param context     The current context.
     * @param convertView The convertView arg passed to the getView() method.
     * @param parent      The parent arg passed to the getView() method.
     * @param layoutId    The layout id of the item.
     * @param position    The position of the item within the adapter's data set.
     * @return A BaseAdapterHelper instance.
     */
    public static BaseAdapterHelper getHelper(Context context, View convertView,
                                              ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper existingHelper = null;
        // With no view to recycle, a new one is inflated.
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        // A recycled view must have been made by this helper with the same layoutId. Otherwise the
        // cast fails or the cached children belong to another layout. layoutId is not checked
        // here.
        existingHelper = (BaseAdapterHelper) convertView.getTag();
        // Only the position is refreshed; the cached child views are kept.
        existingHelper.position = position;
        return existingHelper;
    }

    /**
     * Retrieve a view by its ID. If the view is not yet inflated, it will be.
     *
     * @param viewId The view id.
     * @return The view.
     */
    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    /**
     * Sets the text of a TextView
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        // A missing id makes findView return null, and this throws NullPointerException. A view
        // that is not a TextView throws ClassCastException.
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Sets the color of a TextView
     *
     * @param viewId    The view id.
     * @param textColor The color text view.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setTextColor(int viewId, int textColor) {
        // if the view is an instance of TextView then change the text color,
        // if not, through an exception as we need a TextView
        TextView view = findView(viewId);
        view.setTextColor(textColor);

        return this;
    }

    /**
     * Sets the visibility of the view
     *
     * @param viewId    The view id.
     * @param isVisible Whether the view is visible.
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean isVisible) {
        View view = findView(viewId);
        // Hidden means GONE, so the view takes no layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * Sets the onclicklistener of the view
     *
     * @param viewId   The view id.
     * @param listener The view.onclicklistener
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


    /**
     * Sets the tag of view
     *
     * @param viewId The view id.
     * @param tag    The View.tag
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        // Sets the child's plain tag. Only the item view's tag holds the helper.
        view.setTag(tag);
        return this;
    }

    /**
     * Sets a keyed tag on the item view.
     *
     * @param key view tag id
     * @param tag tag
     * @return The BaseAdapterHelper for chaining.
     */
    public BaseAdapterHelper setKeyTag(int key, Object tag) {
        View view = getConvertView();
        // A keyed tag leaves the helper tag in place. Android rejects a key that is not an
        // application resource id.
        view.setTag(key, tag);
        return this;
    }

    protected <T extends View> T findView(int viewId) {
        // Children are cached by id, so findViewById runs once per id for each item view.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, so that id is searched again on every call.
            views.put(viewId, view);
        }
        // This cast is unchecked, so a wrong T fails as ClassCastException at the caller.
        return (T) view;
    }

    /**
     * Retrieve the overall BaseAdapterHelper's contentView.
     */
    public View getConvertView() {
        return convertView;
    }
}
