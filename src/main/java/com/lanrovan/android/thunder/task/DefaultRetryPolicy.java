package com.lanrovan.android.thunder.task;

/**
 * Default retry behaviour for {@link DownloadTask}.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private long delay;
    private int retryCount;
    private final int maxRetries;

    /**
     * Constructs a new retry policy.
     */
    public DefaultRetryPolicy(int maxNumRetries) {
        maxRetries = maxNumRetries;
    }

    /**
     * Returns the current retry delay in seconds
     */
    @Override
    public long getDelay() {
        return delay;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the retry delay and
     * incrementing the current retry count.
     *
     * @throws Throwable In the event that the retry count exceeds maxRetries.
     */
    @Override
    public void retryOrThrow(Throwable error) throws Throwable{
        // Delay doubles with each retry: count 1 gives 1s, 2 gives 2s, 3 gives 4s, and 10 gives
        // 512s.
        retryCount++;
        delay = (long) Math.pow(2, retryCount) / 2;
        if (!shouldRetry()) {
            // The original error is rethrown, so the caller sees the real cause, not a retry
            // error.
            throw error;
        }
    }

    protected boolean shouldRetry() {
        // With maxRetries 10, retries 1 to 10 go ahead and the 11th failure throws.
        return (retryCount <= maxRetries);
    }

}
