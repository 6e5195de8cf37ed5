/*
 * Turns the AuthResult stream of one share or auth subscription into ShareListener calls,
 * remembering whether a result arrived.
 */
package com.soltabex.share;

import com.lanrovan.lib.common.sdk.SDKManager;
import rx.Subscriber;

/**
 * Adapts Subscriber events to ShareListener. Completion without a prior onNext is reported as a
 * cancel.
 */
public class SubscribeToCallback extends Subscriber<AuthResult> {

    private ShareListener mListener;
    /**
     * Set by onNext before the listener runs, so a later onCompleted stays silent.
     */
    private boolean mIsSuccess;

    public SubscribeToCallback(ShareListener listener) {
        // With a null listener, every event is ignored.
        if (listener == null) return;
        this.mListener = listener;
    }

    @Override
    public void onCompleted() {
        if (mListener != null && !mIsSuccess)
            mListener.onCancel();
    }

    @Override
    public void onError(Throwable e) {
        // A null Throwable is reported with the generic failure string instead of a message.
        if (mListener != null)
            mListener.onError(e == null ? SDKManager.getInstance().getContext().getString(R.string.cs_Failed) : e.getMessage());
    }

    @Override
    public void onNext(AuthResult authResult) {
        mIsSuccess = true;
        if (mListener != null)
            mListener.onSuccess(authResult);
    }
}
