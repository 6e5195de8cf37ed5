/*
 * Holds the outcome of an operation that completes exactly once, with a result, an error or
 * cancellation, guarded by a private lock. The first trySet* call wins, and later calls return
 * false. Continuations added before completion are queued and run by the completing thread. Each
 * continuation hands its work to its executor and completes a new task through a
 * TaskCompletionSource. Static factories produce already-complete or executor-run tasks. An error
 * not read through getError while continuations run gets a ReferenceCleaner when a handler is
 * registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task<TResult> {
    /**
     * Read by trySetError to decide whether to attach a ReferenceCleaner to an unobserved error.
     */
    private static volatile Task.UnobservedExceptionHandler unobservedExceptionHandler;
    public static final ExecutorService BACKGROUND_EXECUTOR;
    private static final Executor IMMEDIATE_EXECUTOR;
    public static final Executor UI_THREAD_EXECUTOR;
    /**
     * Shared pre-completed tasks built in the static block; forResult returns the first three
     * instead of allocating.
     */
    private static Task<?> nullTask;
    private static Task<Boolean> trueTask;
    private static Task<Boolean> falseTask;
    private static Task<?> cancelledTask;
    /**
     * Guards every mutable field below. Both reads and the trySet* transitions synchronize on it.
     */
    private final Object lock = new Object();
    private boolean completed;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    private boolean observed;
    /**
     * Set to null after completion. This is safe because continueWith and continueWithTask only
     * add while completed is false, under the same lock.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList();
    private ReferenceCleaner errorNotifier;

    public static Task.UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }

    Task() {
    }

    /**
     * Completes at construction; used only for the shared singleton tasks.
     */
    private Task(TResult result) {
        this.trySetResult(result);
    }

    /**
     * true makes a cancelled task; false makes one completed with a null result.
     */
    private Task(boolean cancelled) {
        if(cancelled) {
            this.trySetCancelled();
        } else {
            this.trySetResult(null);
        }

    }

    public boolean isCompleted() {
        synchronized(this.lock) {
            return this.completed;
        }
    }

    public boolean isCancelled() {
        synchronized(this.lock) {
            return this.cancelled;
        }
    }

    /**
     * Goes through getError, so checking for a fault also marks the error as observed.
     */
    public boolean isFaulted() {
        synchronized(this.lock) {
            return this.getError() != null;
        }
    }

    public TResult getResult() {
        synchronized(this.lock) {
            return this.result;
        }
    }

    /**
     * Reading a non-null error counts as handling it. It sets observed and clears any pending
     * unobserved-error notifier.
     */
    public Exception getError() {
        synchronized(this.lock) {
            if(this.error != null) {
                this.observed = true;
                if(this.errorNotifier != null) {
                    this.errorNotifier.clear();
                    this.errorNotifier = null;
                }
            }

            return this.error;
        }
    }

    /**
     * Null and Boolean values return shared instances, so forResult(true) twice gives the same
     * object. Any other value gets a new completed task.
     */
    public static <TResult> Task<TResult> forResult(TResult value) {
        if(value == null) {
            return (Task<TResult>) nullTask;
        } else if(value instanceof Boolean) {
            return ((Boolean)value).booleanValue()?(Task<TResult>) trueTask:(Task<TResult>)falseTask;
        } else {
            TaskCompletionSource tcs = new TaskCompletionSource<>();
            tcs.setResult(value);
            return tcs.getTask();
        }
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        TaskCompletionSource tcs = new TaskCompletionSource<>();
        tcs.setError(error);
        return tcs.getTask();
    }

    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable, Executor executor) {
        return callAsyncWithToken(callable, executor, (CancellationToken)null);
    }

    /**
     * The token is checked when the runnable runs, not at submission. A CancellationException from
     * the callable cancels the task and any other exception faults it. If execute itself throws,
     * the returned task is already faulted with a TaskExecutionException.
     */
    public static <TResult> Task<TResult> callAsyncWithToken(final Callable<TResult> callable, Executor executor, final CancellationToken token) {
        final TaskCompletionSource tcs = new TaskCompletionSource<>();

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(token != null && token.isCancellationRequested()) {
                        tcs.setCancelled();
                    } else {
                        try {
                            tcs.setResult(callable.call());
                        } catch (CancellationException e) {
                            tcs.setCancelled();
                        } catch (Exception e) {
                            tcs.setError(e);
                        }

                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new TaskExecutionException(e));
        }

        return tcs.getTask();
    }

    /**
     * The completed check and the enqueue share one lock block, so a concurrent completion cannot
     * run the queue between them. isCompleted re-enters the same lock, which Java monitors allow.
     * When already complete, the continuation is scheduled directly, outside the lock.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation, final Executor executor, final CancellationToken token) {
        final TaskCompletionSource tcs = new TaskCompletionSource<>();
        boolean completed;
        synchronized(this.lock) {
            completed = this.isCompleted();
            if(!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void then(Task<TResult> task) {
                        Task.runContinuation(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }

        if(completed) {
            runContinuation(tcs, continuation, this, executor, token);
        }

        return tcs.getTask();
    }

    /**
     * Uses the immediate executor with no token.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return this.continueWith(continuation, IMMEDIATE_EXECUTOR, (CancellationToken)null);
    }

    /**
     * Like continueWith, but the continuation returns a task, and that task's outcome becomes the
     * outcome of the returned task.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Continuation<TResult, Task<TContinuationResult>> continuation, final Executor executor, final CancellationToken token) {
        final TaskCompletionSource tcs = new TaskCompletionSource<>();
        boolean completed;
        synchronized(this.lock) {
            completed = this.isCompleted();
            if(!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    @Override
                    public Void then(Task<TResult> task) {
                        Task.runTaskContinuation(tcs, continuation, task, executor, token);
                        return null;
                    }
                });
            }
        }

        if(completed) {
            runTaskContinuation(tcs, continuation, this, executor, token);
        }

        return tcs.getTask();
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        return this.continueWithTask(continuation, IMMEDIATE_EXECUTOR, (CancellationToken)null);
    }

    /**
     * The continuation receives the antecedent task whatever its state, so it must inspect
     * cancellation or error itself. The token is checked only when the runnable runs.
     */
    private static <TContinuationResult, TResult> void runContinuation(final TaskCompletionSource<TContinuationResult> tcs, final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor, final CancellationToken token) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(token != null && token.isCancellationRequested()) {
                        tcs.setCancelled();
                    } else {
                        try {
                            TContinuationResult continuationResult = continuation.then(task);
                            tcs.setResult(continuationResult);
                        } catch (CancellationException e) {
                            tcs.setCancelled();
                        } catch (Exception e) {
                            tcs.setError(e);
                        }

                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new TaskExecutionException(e));
        }

    }

    private static <TContinuationResult, TResult> void runTaskContinuation(final TaskCompletionSource<TContinuationResult> tcs, final Continuation<TResult, Task<TContinuationResult>> continuation, final Task<TResult> task, Executor executor, final CancellationToken token) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(token != null && token.isCancellationRequested()) {
                        tcs.setCancelled();
                    } else {
                        try {
                            // A null returned task completes the outer task with null. Otherwise
                            // the inner outcome is forwarded through continueWith on the immediate
                            // executor, checking the token first, then cancellation, then error,
                            // then the result.
                            Task continuationTask = (Task)continuation.then(task);
                            if(continuationTask == null) {
                                tcs.setResult(null);
                            } else {
                                continuationTask.continueWith(new Continuation<TContinuationResult, Void>() {
                                    @Override
                                    public Void then(Task<TContinuationResult> task) {
                                        if(token != null && token.isCancellationRequested()) {
                                            tcs.setCancelled();
                                        } else if(task.isCancelled()) {
                                            tcs.setCancelled();
                                        } else if(task.isFaulted()) {
                                            tcs.setError(task.getError());
                                        } else {
                                            tcs.setResult(task.getResult());
                                        }

                                        return null;
                                    }
                                });
                            }
                        } catch (CancellationException e) {
                            tcs.setCancelled();
                        } catch (Exception e) {
                            tcs.setError(e);
                        }

                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new TaskExecutionException(e));
        }

    }

    /**
     * Runs while the caller holds the lock, on the thread that completed the task. Checked
     * exceptions are wrapped in RuntimeException and rethrown to that caller.
     */
    private void runContinuations() {
        synchronized(this.lock) {
            for (Continuation<TResult, Void> continuation : this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            this.continuations = null;
        }
    }

    /**
     * Marks the task complete before running continuations, so any isCompleted call inside them
     * sees true. notifyAll wakes threads waiting on the lock.
     */
    boolean trySetCancelled() {
        synchronized(this.lock) {
            if(this.completed) {
                return false;
            } else {
                this.completed = true;
                this.cancelled = true;
                this.lock.notifyAll();
                this.runContinuations();
                return true;
            }
        }
    }

    boolean trySetResult(TResult result) {
        synchronized(this.lock) {
            if(this.completed) {
                return false;
            } else {
                this.completed = true;
                this.result = result;
                this.lock.notifyAll();
                this.runContinuations();
                return true;
            }
        }
    }

    /**
     * observed is reset and continuations run before the check. For example, a continuation
     * calling isFaulted sets observed, so no ReferenceCleaner is created. The notifier is attached
     * only if the error is still unread and a handler exists.
     */
    boolean trySetError(Exception error) {
        synchronized(this.lock) {
            if(this.completed) {
                return false;
            } else {
                this.completed = true;
                this.error = error;
                this.observed = false;
                this.lock.notifyAll();
                this.runContinuations();
                if(!this.observed && getUnobservedExceptionHandler() != null) {
                    this.errorNotifier = new ReferenceCleaner(this);
                }

                return true;
            }
        }
    }

    static {
        // Executors come from factory classes; the shared tasks after them complete in their
        // constructors with empty continuation lists.
        BACKGROUND_EXECUTOR = ExecutorFactory.backgroundExecutor();
        IMMEDIATE_EXECUTOR = ExecutorFactory.immediateExecutor();
        UI_THREAD_EXECUTOR = UiExecutors.uiExecutor();
        nullTask = new Task<>(null);
        trueTask = new Task<>(Boolean.valueOf(true));
        falseTask = new Task<>(Boolean.valueOf(false));
        cancelledTask = new Task<>(true);
    }

    /**
     * Receives a task whose error was never read, wrapped as an UnobservedTaskException.
     */
    public interface UnobservedExceptionHandler {
        void unobservedException(Task<?> task, UnobservedTaskException exception);
    }
}
