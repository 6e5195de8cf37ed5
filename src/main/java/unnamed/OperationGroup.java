/*
 * Runs queued operations one at a time and starts each only after the previous one reports. It
 * calls onSuccess once the queue drains, or onFailure when a step reports stopped. A step that
 * fails without being stopped still advances to the next one. The queue is consumed as it runs, so
 * the group's contents run only once.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Description ：按顺序执行一组操作，可整体取消 <br/>
 */

public class OperationGroup {

    public interface OperationGroupCallback {

        void onSuccess();

        void onFailure();
    }

    private OperationGroupCallback callback;

    /**
     * Items are removed as they start, so after a run this list holds only the operations that
     * never started.
     */
    private ArrayList<Operation> operations = new ArrayList<Operation>();
    private boolean running = false;

    public OperationGroup() {

    }

    public void add(Operation op) {
        if (!running) {

            operations.add(op);
        }
    }


    public void start(OperationGroupCallback callback) {
        if (!running) {
            this.callback = callback;
            running = true;
            runNext();
        }

    }

    /**
     * Reaches only the operations still in the list, whose callbacks are not yet set. The
     * operation already started was removed by runNext.
     */
    public void cancelAll() {
        for (Operation op : operations) {
            op.cancel2();
        }
        running = false;
    }

    private void runNext() {
        if (operations.isEmpty()) {
            running = false;
            if (callback != null) {
                callback.onSuccess();
            }
        }else {
            Operation op=operations.remove(0);
            // Null entries are skipped by recursing straight to the next item.
            if(op == null) {
                runNext();
            } else {
                op.setCallback(new Operation.OperationCallback() {
                    @Override
                    public void onResult(boolean stopped, boolean success, String tip) {
                        if(stopped) {
                            running = false;
                            if (callback != null) {
                                callback.onFailure();
                            }
                        } else if (running) {
                            runNext();
                        }
                    }
                });
                op.start();
            }
        }
    }
}
