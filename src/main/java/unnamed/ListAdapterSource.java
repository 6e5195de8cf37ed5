package unnamed;

import android.view.View;

import java.util.Set;

public interface ListAdapterSource {

    /**
     * Supplies one view per block parsed from HTML and may reuse views from the recycled set.
     */
    interface ContentAdapter {
        void setData(String html);

        int getCount();

        View getView(int position, Set<View> recycledViews, int maxWidth);
    }
}
