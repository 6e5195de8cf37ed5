/*
 * A Scroller that replaces any requested scroll duration with its own: 800 ms unless changed by
 * setDuration, or zero when instant is true.
 */
package unnamed;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    /**
     * Scroller duration
     */
    private int duration = 800;

    private boolean instant = false;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int d) {
        // The caller's d is ignored.
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }

    public int getFixedDuration() {
        return duration;
    }

    /**
     * Affects only scrolls started after this call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
