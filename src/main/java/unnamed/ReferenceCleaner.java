/*
 * When garbage collected while still holding a task, it reports that task's error to the global
 * unobserved exception handler. Calling clear detaches the task so nothing is reported.
 */
package unnamed;

class ReferenceCleaner {

    private Task<?> reference;

    public ReferenceCleaner(Task<?> task) {
        this.reference = task;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (reference != null) {
                Task.UnobservedExceptionHandler handler = Task.getUnobservedExceptionHandler();
                if (handler != null) {
                    handler.unobservedException(reference, new UnobservedTaskException(reference.getError()));
                }
            }
        } finally {
            super.finalize();
        }
    }

    public void clear() {
        reference = null;
    }
}
