package com.lanrovan.android.bbs.lib.profession.widget.imagetext;

import android.view.View;

import java.util.Set;

/**
 * Splits rich content into blocks and hands out one view per block. Callers first call setContent,
 * then getItemCount, then getView for each position.
 */
public interface ImageTextContract {

    /**
     * Supplies one view per block parsed from HTML and may reuse views from the recycled set.
     */
    interface BBSImageTextView {
        void setContent(String content);

        int getItemCount();

        /**
         * maxWidth is used for image loading. The view returned may be one taken from
         * recycledViews rather than a new one.
         */
        View getView(int position, Set<View> recycledViews, int maxWidth);
    }
}
