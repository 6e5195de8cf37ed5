/*
 * Replaces the touch dispatcher inside a ReactRootView with a subclass that catches exceptions
 * from touch handling and retries once with a rebuilt event. It remembers the time of the last
 * down event so the retry can carry it as its down time.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.JSTouchDispatcher;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.lang.reflect.Field;

public class SafeTouchDispatcher extends JSTouchDispatcher {
    private long lastDownTime;

    public SafeTouchDispatcher(ViewGroup viewGroup) {
        super(viewGroup);
    }

    // 替换ReactRootView内部的JSTouchDispatcher，吞掉触摸分发时抛出的异常
    public static void install(ReactRootView rootView) {
        try {
            // Depends on the private field name mJSTouchDispatcher. If the field is absent or
            // cannot be set, the exception is ignored and the view keeps its own dispatcher.
            Field field = rootView.getClass().getDeclaredField("mJSTouchDispatcher");
            field.setAccessible(true);
            field.set(rootView, new SafeTouchDispatcher(rootView));
        } catch (Exception ignored) {

        }
    }

    @Override
    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {
        // Masking removes the pointer index bits, so only the action code is compared.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            lastDownTime = ev.getEventTime();
        }

        try {
            super.handleTouchEvent(ev, eventDispatcher);
        } catch (Exception e) {
            try {
                // The rebuilt event keeps the original's action, position and device data but uses
                // the recorded lastDownTime as its down time. If this retry also throws, the event
                // is dropped.
                super.handleTouchEvent(MotionEvent.obtain(lastDownTime, ev.getEventTime(), ev.getAction(), ev.getX(),
                        ev.getY(), ev.getPressure(), ev.getSize(), ev.getMetaState(), ev.getXPrecision(), ev.getYPrecision(),
                        ev.getDeviceId(), ev.getEdgeFlags()), eventDispatcher);
            } catch (Exception ignored) {
            }

            if (action == MotionEvent.ACTION_CANCEL) {
                // Reset only on a cancel whose handling failed.
                lastDownTime = Long.MIN_VALUE;
            }
        }
    }
}
