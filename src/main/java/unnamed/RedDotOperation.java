/*
 * Fetches red-dot flags and stores the coupon and invitation booleans in preferences. If the
 * cached switch model sets redDotQuery to -1, it reports success at once instead. The request is
 * subscribed and observed on the io scheduler, so handleRedDot and notifyResult run off the main
 * thread. An error reports failure, and cancel2 unsubscribes and reports stopped.
 */
package unnamed;

import com.sdk.finances.http.DataObservables;

import rx.subscriptions.CompositeSubscription;


import rx.Subscriber;


import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.SDKLog;

import com.sdk.finances.http.model.RedDotBean;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;

import rx.schedulers.Schedulers;

/**
 * Description ：红点业务 <br/>
 */

public class RedDotOperation extends Operation {

    /**
     * Collects the subscription so cancel2 can unsubscribe. Once unsubscribed, a
     * CompositeSubscription immediately unsubscribes anything added later, so a restart of this
     * instance would not deliver.
     */
    private CompositeSubscription redDotSubscription = new CompositeSubscription();

    @Override
    public void start() {
        super.start();
        final ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());

        WcbSwitchModel switchModel = FinanceCache.getSwitchModel();
        // A null switch model falls through to the request; -1 is the only value that skips it.
        if (switchModel!=null &&
                switchModel.redDotQuery.longValue() == -1L) {
            notifyResult(false, true, null);
        } else {
            redDotSubscription.add(DataObservables.getRedDots(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object data) {
                            // Each emitted item is cast to RedDotBean and leads to a result report
                            // through handleRedDot.
                            handleRedDot((RedDotBean) data);
                        }

                        @Override
                        public void onCompleted() {
                            // Completion reports nothing; any result comes from onNext or onError.
                            SDKLog.debug("test", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                SDKLog.error("test", "onError: " + e);
                            }
                            notifyResult(false, false, null);
                        }

                        public void handleRedDot(RedDotBean bean) {
                            // A null bean skips storage but still reports success.
                            if (bean != null) {
                                boolean couponResult = bean.isCouponShow();
                                boolean invitationResult = bean.isInvitationShow();
                                // Two separate editors each apply one key.
                                sp.edit().putBoolean("key_red_dot_coupon_result", couponResult).apply();
                                sp.edit().putBoolean("key_red_dot_invitation_result", invitationResult).apply();
                            }
                            notifyResult(false, true, null);
                        }
                    }));
        }
    }

    @Override
    public void cancel2() {
        super.cancel2();
        redDotSubscription.unsubscribe();
        // Reports stopped even if the request had already finished.
        notifyResult(true, false, null);
    }

}
