package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Forwards calls to the listener if one is set
 */
public class LifecycleDispatcher implements ContextHelper {
    /**
     * With no listener every call does nothing, so a callback passed to init is never invoked.
     */
    private ContextHelper listener;

    /**
     * Passing null stops forwarding.
     */
    public void setListener(ContextHelper listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context cxt, ResultCallback callback) {
        if (this.listener != null) {
            this.listener.init(cxt, callback);
        }
    }

    @Override
    public void init(Context cxt) {
        if (this.listener != null) {
            this.listener.init(cxt);
        }
    }

    @Override
    public void release(Context cxt) {
        if (this.listener != null) {
            this.listener.release(cxt);
        }
    }

    @Override
    public void showLogin(Activity activity, String channel) {
        if (this.listener != null) {
            this.listener.showLogin(activity, channel);
        }
    }
}
