/*
 * Base for one asynchronous step. Here start and cancel2 do nothing, and subclasses report
 * completion through notifyResult to whichever callback was set.
 */
package unnamed;

public class Operation {

    public interface OperationCallback {

        void onResult(boolean stopped, boolean success, String tip);
    }

    protected OperationCallback callback;

    public Operation() {
    }

    public void start() {
    }

    public void cancel2() {
    }

    /**
     * A result reported before setCallback is dropped without any notice.
     */
    public void notifyResult(boolean stopped, boolean success, String tip) {
        if (callback != null) {
            callback.onResult(stopped, success, tip);
        }
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }
}
