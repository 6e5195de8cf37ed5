/*
 * Callback that turns a finished Task into a continuation result.
 */
package unnamed;

public interface Continuation<TTaskResult, TContinuationResult>
{
    TContinuationResult then(Task<TTaskResult> task);
}
