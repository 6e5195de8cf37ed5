package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter row holder stored as the tag of its inflated root view; child lookups are cached by id.
 */
public class ViewHolder {
   
    private final SparseArray<View> views;
    private final Context context;
    private int position;
    private View convertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, parent, layoutId, -1);
    }
    
    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
    	this.context   = context;
    	this.position  = position;
        this.views = new SparseArray<View>();
        // Inflated with the parent for layout params but not attached to it; the adapter adds it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() finds the holder again through this tag.
        convertView.setTag(this);
    }

    /**
     * Created the view holder by view and pass in parent and layout id
     *
     * @param context           interface to global Context project
     * @param convertView       View
     * @param parent            ViewGroup
     * @param layoutId          layout resource id
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return get(context, convertView, parent, layoutId, -1);
    }

    /**
     * Created the view holder by view and pass in parent and layout id
     *
     * @param context            interface to global Context project
     * @param convertView        View
     * @param parent             ViewGroup
     * @param layoutId           layout resource id
     * @param position           the item showed position
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
        ViewHolder holder;
        // A recycled convertView must have been inflated here, since its tag is cast to
        // ViewHolder. Only position is updated on reuse.
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    /**
     * Returns the mapping view by view id
     *
     * @param viewId    view id
     * @param <T>       View type
     * @return          View object for the id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
    	return findView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text){
    	TextView tv = findView(viewId);
    	tv.setText(text);
    	return this;
    }

    /**
     * 设置背景
     */
    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color){
    	TextView tv = findView(viewId);
    	tv.setTextColor(color);
    	return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible){
    	View v = findView(viewId);
    	// false gives GONE, so the view also stops taking up space.
    	v.setVisibility(visible ? View.VISIBLE : View.GONE);
    	return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener l){
    	findView(viewId).setOnClickListener(l);
    	return this;
    }

    /**
     * Passing the root's own id replaces the holder tag, because findViewById returns the root
     * itself, and get() then fails.
     */
    public ViewHolder setTag(int viewId, Object obj){
    	findView(viewId).setTag(obj);
    	return this;
    }

    /**
     * Stored on the root view under viewId as key. View.setTag(int, Object) requires an
     * application resource id as key and throws otherwise.
     */
    public ViewHolder setViewTag(int viewId, Object obj){
    	getConvertView().setTag(viewId, obj);
    	return this;
    }
    
    /**
     * Returns the convert view
     */
    public View getConvertView() {
    	return this.convertView;
    }
    
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so it is searched again on every call, and the setters then
        // throw NullPointerException.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
