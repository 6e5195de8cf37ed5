/*
 * Runs queued operations one after another and reports a single outcome through an Operation
 * callback. It reports success when every step succeeds, failure at the first step that reports
 * failure, and stopped at the first step that reports stopped. Unlike OperationGroup, it stops on
 * failure and has no cancelAll. Operations are removed as they start, so a runner works through
 * its queue once.
 */
package unnamed;

import java.util.ArrayList;

public class SequentialOperationRunner {

    private Operation.OperationCallback callback;
    private ArrayList<Operation> operations = new ArrayList<Operation>();
    private boolean running = false;

    public SequentialOperationRunner() {

    }

    public void add(Operation op) {
        if (!running) {

            operations.add(op);
        }
    }

    public void start(Operation.OperationCallback callback) {
        if (!running) {
            this.callback = callback;
            running = true;
            runNext();
        }

    }

    private void runNext() {
        // An empty queue, whether at start or after the last step, reports success.
        if (operations.isEmpty()) {
            running = false;
            if (callback != null) {
                callback.onResult(false, true, null);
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
                                callback.onResult(true,false, null);
                            }
                        }else if(!success) {
                            running = false;
                            if (callback != null) {
                                callback.onResult(false,false, null);
                            }
                        }else {
                            // Success advances to the next item. A step that reports inside its
                            // own start makes this recursion nest one level deeper.
                            runNext();
                        }
                    }
                });
                op.start();
            }
        }
    }
}
