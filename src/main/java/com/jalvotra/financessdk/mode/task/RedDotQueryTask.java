/*
 * Fetches red-dot display states with DataObservables.getRedDots(3) and stores the coupon and
 * invitation flags in the user profile preferences, then reports success. When the feature switch
 * is off, it reports success at once and sends no request. A stream error reports failure.
 */
package com.jalvotra.financessdk.mode.task;

import rx.subscriptions.CompositeSubscription;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.manager.SwitchManager;
import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.RedDotBean;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 红点展示查询任务
 */
public class RedDotQueryTask extends BaseTask {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void start() {
        super.start();
        final ProfileUser profileUser = new ProfileUser(JalvotraFundEnv.getAppContext());
        // A disabled switch finishes synchronously inside start, so a chain manager moves on to
        // the next task within this same call.
        if(!SwitchManager.getInstance().isFuncReddotEnabled()) {
            notifyFinish(false, true, null);
            return;
        }
        subscriptions.add(
            DataObservables.getRedDots(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<RedDotBean>() {
                    @Override
                    public void onNext(RedDotBean consultation) {
                        handleResult(consultation);
                    }

                    @Override
                    public void onCompleted() {
                        SDKLog.debug("RedDotQueryTask","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            SDKLog.error("RedDotQueryTask","onError: " + e);
                        }
                        notifyFinish(false, false, null);
                    }

                    public void handleResult(RedDotBean result){
                        // A null bean still counts as success and leaves the stored flags as they
                        // were.
                        if (result != null) {
                            boolean creditTipShowState = result.isCouponShow();
                            boolean invitationTipShowState = result.isInvitationShow();
                            profileUser.edit().putBoolean("key_red_dot_coupon_result", creditTipShowState).apply();
                            profileUser.edit().putBoolean("key_red_dot_invitation_result", invitationTipShowState).apply();
                        }
                        notifyFinish(false, true, null);
                    }
                })
        );
    }
}
