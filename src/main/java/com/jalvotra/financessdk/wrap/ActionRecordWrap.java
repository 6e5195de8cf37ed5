/*
 * Routes analytics events through one switch: each of the six record overloads checks the delegate
 * field and sends its arguments either unchanged to the host's ActionRecord or to the matching
 * PointSDK.track call. The delegate is the only state, and nothing is buffered, so events sent
 * before setDelegate went to PointSDK and stay there.
 */
package com.jalvotra.financessdk.wrap;

import com.jalvotra.financessdk.open.ActionRecord;
import com.jalvotra.point.PointRouter;
import com.jalvotra.point.PointSDK;

import java.util.Map;

/**
 * Forwards events to the delegate if one is set, otherwise to the default tracker
 */
public class ActionRecordWrap implements ActionRecord {
    /**
     * When null, every overload goes to PointSDK. When set, all events go only to the delegate and
     * never to both.
     */
    private ActionRecord delegate;

    /**
     * Passing null returns reporting to the default tracker.
     */
    public void setDelegate(ActionRecord delegate) {
        // The new value takes effect on the next record call, and earlier events are not re-sent
        // to it.
        this.delegate = delegate;
    }

    @Override
    public void record(int id) {
        if (this.delegate != null) {
            this.delegate.record(id);
        } else {
            PointSDK.track(id);
        }
    }

    @Override
    public void record(String action) {
        if (this.delegate != null) {
            this.delegate.record(action);
        } else {
            PointSDK.track(action);
        }
    }

    @Override
    public void record(int id, String extLabel) {
        if (this.delegate != null) {
            this.delegate.record(id, extLabel);
        } else {
            PointSDK.track(id, extLabel);
        }
    }

    @Override
    public void record(String action, String extLabel) {
        if (this.delegate != null) {
            this.delegate.record(action, extLabel);
        } else {
            PointSDK.track(action, extLabel);
        }
    }

    @Override
    public void record(int id, Map<String, String> extMap) {
        if (this.delegate != null) {
            this.delegate.record(id, extMap);
        } else {
            // Only this overload maps the int id through PointRouter.getKey before tracking. The
            // other int overloads hand the raw id to PointSDK, and the delegate always gets the
            // raw id.
            PointSDK.track(PointRouter.getKey(id), extMap);
        }
    }

    @Override
    public void record(String action, Map<String, String> extMap) {
        if (this.delegate != null) {
            this.delegate.record(action, extMap);
        } else {
            PointSDK.track(action, extMap);
        }
    }
}
