/*
 * Wraps a caller's callback so calls reach it only when it is non-null, and enforces how error
 * codes are split: dispatchError accepts internal codes 1 to 999, while onError rejects a
 * NeutronError below 1000.
 */
package com.lanrovan.android.neutron.router;

public class ProxyNeutronCallBack<T> implements INeutronCallBack<T> {
    private INeutronCallBack delegate;

    public ProxyNeutronCallBack(INeutronCallBack delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDone(T object) {
        if(delegate != null){
            delegate.onDone(object);
        }
    }

    @Override
    public void onError(Error error) {
        // Printed before the null check, so every error is logged even with no delegate.
        error.printStackTrace();
        if (delegate != null) {
            if (error instanceof NeutronError) {
                // Throws before the delegate is called, so a NeutronError with code 404 reaches no
                // one and IllegalArgumentException goes back to the caller.
                checkCode((NeutronError) error);
                delegate.onError(error);
            } else {
                delegate.onError(error);
            }
        }
    }

    // Internal errors use codes 1..999
    public void dispatchError(NeutronError error) {
        // With no delegate the range check is skipped, so an out-of-range code passes without an
        // exception.
        if (delegate != null) {
            if (error.getCode() < 1 || error.getCode() > 999) {
                throw new IllegalArgumentException("参数内部code必须大于等于1且小于等于999");
            } else {
                delegate.onError(error);
            }
        }
    }

    // Errors passed in from outside must use codes above 999
    private void checkCode(NeutronError error) {
        int code = error.getCode();
        if (code < 1000) {
            throw new IllegalArgumentException("参数code必须大于999");
        }
    }
}
