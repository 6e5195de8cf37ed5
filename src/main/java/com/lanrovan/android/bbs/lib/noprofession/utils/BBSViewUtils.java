/*
 * Hands out view ids unique within the process and reads the screen width. From API 17 the ids
 * come from View.generateViewId; on older systems a process-wide atomic counter is used instead,
 * advanced by a compare-and-set loop so callers on different threads never get the same id. The
 * width is the widthPixels of the context's display metrics.
 */
package com.lanrovan.android.bbs.lib.noprofession.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View ids and screen size.
 */
public class BBSViewUtils {

    /**
     * Starts at 1 and is only read below API 17; after 0xFFFFFF it wraps back to 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static int generateViewId() {
        int result;
        // View.generateViewId exists from API 17. Older systems use the local counter below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = View.generateViewId();
        } else {
            // 在旧系统上自行生成id，超出0xFFFFFF后从1重新开始
            for (; ; ) {
                // Compare-and-set loop: if another thread moved nextId between the get and the
                // set, the attempt retries, so concurrent callers never share an id. At 0xFFFFFF
                // the caller gets 16777215 and nextId becomes 1.
                result = nextId.get();
                int newValue = result + 1;
                if (newValue > 0xFFFFFF) newValue = 1;
                if (nextId.compareAndSet(result, newValue)) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads the resources' current display metrics, so the value follows the context's
     * configuration and is in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
