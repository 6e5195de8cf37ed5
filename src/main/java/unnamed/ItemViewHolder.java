package unnamed;

import android.content.Context;
import android.view.View;

/**
 * createView builds the view, and bindView then fills it with the data for a position.
 */
public interface ItemViewHolder<T> {
    View createView(Context context);

    /**
     * Fills the view returned by createView with the given data.
     */
    void bindView(Context context, int position, T data);
}
