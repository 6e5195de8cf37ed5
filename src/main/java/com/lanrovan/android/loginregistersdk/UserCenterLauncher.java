/*
 * Plugs the user module into the host SDK. getHostLifecycleCallback hands out a fresh callback
 * whose init picks test or production hosts for LrConfig and registers three URL processors with
 * UrlDistributor. "refreshToken"/"get" returns the shared RefreshTokenObservable wrapped as a
 * result, while "login" and "re-login" under "lanrovan" open the login flow and return an empty
 * result at once. The other lifecycle methods only log.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrovan.android.loginregistersdk.activity.LrTranseMiddlewareActivity;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ObservableResultData;
import com.lanrovan.lib.link.result.ResultData;

public class UserCenterLauncher implements SDKLauncher {
    public static final String TAG = UserCenterLauncher.class.getName();

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new UserCenterHostLifecycleCallback();
    }


    /**
     * Non-static inner class: each instance holds a reference to the launcher that created it, and
     * its private constructor is reachable only from UserCenterLauncher.
     */
    class UserCenterHostLifecycleCallback implements HostLifecycleCallback {
        private UserCenterHostLifecycleCallback() {
        }

        @Override
        public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            // Both values follow extractor.isTestEnv(), so init has to run before anything reads
            // LrConfig.userHost or kaptchaUrl.
            LrConfig.userHost = extractor.isTestEnv() ? "http://user-test.example" : "https://user.example";
            LrConfig.kaptchaUrl = extractor.isTestEnv() ? "http://smsweb-test.example/v1/kaptcha/new?" : "https://www.example/validate/v1/kaptcha/new?";

            //刷新token
            UrlDistributor.registerWithoutSdk(new Processor() {
                @Override
                public ResultData process(Context context, String s, Object o) {
                    // Every call wraps the same Observable, so all callers share the ten-second
                    // refresh coalescing, and no refresh starts until that Observable is
                    // subscribed.
                    return new ObservableResultData(RefreshTokenObservable.getInstance().getObservable());
                }
            }, "refreshToken", "get");

            //登录
            UrlDistributor.registerWithoutSdk(new Processor() {
                @Override
                public ResultData process(Context context, String s, Object o) {
                    // From an Activity, the login bundle is routed with that activity attached;
                    // any other context starts LrTranseMiddlewareActivity instead.
                    if (context instanceof Activity) {
                        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/login");
                        bundle.setActivity((Activity) context);
                        NeutronManage.getInstance().route(bundle);
                    } else {
                        Intent intent = new Intent(context, LrTranseMiddlewareActivity.class);
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // The empty result is returned right away; the login outcome does not come
                    // back through this processor.
                    return new NilResultData();
                }
            }, "login", "lanrovan");

            // "re-login" is handled exactly like "login".
            UrlDistributor.registerWithoutSdk(new Processor() {
                @Override
                public ResultData process(Context context, String s, Object o) {
                    if (context instanceof Activity) {
                        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/login");
                        bundle.setActivity((Activity) context);
                        NeutronManage.getInstance().route(bundle);
                    } else {
                        Intent intent = new Intent(context, LrTranseMiddlewareActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return new NilResultData();
                }
            }, "re-login", "lanrovan");
        }

        @Override
        public void onInit(Application application) {
            Log.d(TAG, "onPostStart");
        }

        @Override
        public void onForeground() {
            Log.d(TAG, "onUserLogon");
        }

        @Override
        public void onBackground() {
            Log.d(TAG, "onUserLogout");

        }
    }
}
