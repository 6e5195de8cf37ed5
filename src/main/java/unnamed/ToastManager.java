/*
 * Shows toast messages by posting them to a HandlerThread whose looper runs showToast, which
 * reuses one static Toast and its inflated view. The TrackListener callbacks filter text through
 * isValidText and then post it with an icon and a duration.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvotra.financessdk.R;

/**
 * Shows toast messages through a single shared Toast instance,
 * posted on a background handler thread.
 */
public class ToastManager implements TrackListener {
    /**
     * Shared across all instances; each new message cancels the current one before showing.
     */
    private static Toast toast;
    private static String TAG = ToastManager.class.getClass().getSimpleName();

    /**
     * Toast needs a thread with a Looper, which the HandlerThread provides; empty text shows
     * nothing.
     */
    private static void showToast(String value, int duration, int iconResource) {
        if (!TextUtils.isEmpty(value)) {
            TextView messageView;
            if (toast == null) {
                View view = LayoutInflater.from(JalvotraFundEnv.getAppContext()).inflate(R.layout.fin_sdk_toast, null);
                toast = new Toast(JalvotraFundEnv.getAppContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(duration);
                toast.setView(view);
            } else {
                toast.cancel();
            }
            messageView = (TextView) toast.getView().findViewById(R.id.tvToast);
            if (iconResource != 0 && messageView != null) {
                messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconResource, 0, 0);
            }
            if (messageView != null) {
                messageView.setText(value);
            }
            toast.show();
        }
    }

    /**
     * Only the what value 10086 is handled, with the text in obj, the duration in arg1 and the
     * icon resource in arg2.
     */
    static class ToastHandler extends Handler {
        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10086:
                    showToast((String)msg.obj, msg.arg1, msg.arg2);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private Handler handler;

    /**
     * Synchronized so that concurrent first posts start only one thread; later calls return at
     * once.
     */
    private synchronized void ensureHandler() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new ToastHandler(thread.getLooper());
    }

    /**
     * Example: a 49-character message passes and a 50-character one is dropped.
     */
    private boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && text.length() < 50;
    }

    public void showErrorToast(final String message) {
        postToast(message, R.drawable.fin_sdk_icon_fault, 0);
    }

    /**
     * The argument order differs from the message fields: iconResource goes to arg2 and duration
     * to arg1.
     */
    public void postToast(final String message, final int iconResource, final int duration) {
        if (handler == null) {
            ensureHandler();
        }
        Message msg = handler.obtainMessage(10086);
        msg.obj = message;
        msg.arg1 = duration;
        msg.arg2 = iconResource;
        handler.sendMessage(msg);
    }

    @Override
    public void logEvent(String value) {
        // Valid text is shown with the fault icon and duration 0.
        if (isValidText(value)) {
            showErrorToast(value);
        }
    }

    @Override
    public void logEventCount(String value, int count) {
        if (isValidText(value)) {
            postToast(value, count, 0);
        }
    }

    @Override
    public void logEventTimed(String value, int resourceId, long duration) {
        if (isValidText(value)) {
            // The long duration is narrowed to int to fit arg1.
            postToast(value, resourceId, (int) duration);
        }
    }
}
