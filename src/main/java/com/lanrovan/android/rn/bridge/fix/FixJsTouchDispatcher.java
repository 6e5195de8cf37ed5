/*
 * Replaces the touch dispatcher of a ReactRootView with a subclass that remembers the event time
 * of the latest ACTION_DOWN. When the inherited handling throws, the event is rebuilt through
 * MotionEvent.obtain with that time as its down time and dispatched once more; a second failure is
 * dropped. install sets the private mJSTouchDispatcher field by reflection. The field is looked up
 * on the view's runtime class, so on a subclass it is not found and the default dispatcher stays.
 */
package com.lanrovan.android.rn.bridge.fix;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.JSTouchDispatcher;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.lang.reflect.Field;

/**
 * Touch dispatcher that, when the default handling throws, retries the event
 * rebuilt with the down time of the last ACTION_DOWN.
 */
public class FixJsTouchDispatcher extends JSTouchDispatcher {

    /**
     * Holds the down time of the current gesture. It becomes Long.MIN_VALUE after a cancel whose
     * handling threw.
     */
    private long lastEventTime;

    public FixJsTouchDispatcher(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public static void install(ReactRootView reactRootView) {
        try {
            Field field = reactRootView.getClass().getDeclaredField("mJSTouchDispatcher");
            field.setAccessible(true);
            field.set(reactRootView, new FixJsTouchDispatcher(reactRootView));
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {

        // Masking strips the pointer-index bits, so multi-touch variants compare as their base
        // action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            lastEventTime = ev.getEventTime();
        }
        try {
            super.handleTouchEvent(ev, eventDispatcher);
        } catch (Exception e) {

            try {
                // Only the down time changes. The action, coordinates and other fields, including
                // the event time, are copied from the failing event.
                MotionEvent newEvent = MotionEvent.obtain(lastEventTime,
                        ev.getEventTime(),
                        ev.getAction(),
                        ev.getX(),
                        ev.getY(),
                        ev.getPressure(),
                        ev.getSize(),
                        ev.getMetaState(),
                        ev.getXPrecision(),
                        ev.getYPrecision(),
                        ev.getDeviceId(),
                        ev.getEdgeFlags());

                super.handleTouchEvent(newEvent, eventDispatcher);
            } catch (Exception ex) {
                //ignore
            }

            // The reset happens only on the failure path. A cancel that is handled normally keeps
            // the stored down time until the next ACTION_DOWN.
            if (action == MotionEvent.ACTION_CANCEL) {
                lastEventTime = Long.MIN_VALUE;
            }
        }
    }
}
