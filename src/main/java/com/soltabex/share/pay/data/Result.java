/*
 * Outcome passed to IPayListener.onPayFinish: a success flag plus a message, empty on success.
 */
package com.soltabex.share.pay.data;

public class Result {
    public boolean isSuccess;
    public String errorMessage;

    public Result(boolean isSuccess, String errorMessage) {
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
    }
}
