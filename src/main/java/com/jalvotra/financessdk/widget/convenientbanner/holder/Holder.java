/*
 * Holder contract: createView builds a page view, and updateView binds data for a position.
 */
package com.jalvotra.financessdk.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateView(Context context, int position, T data);
}
