/*
 * Answers the finance SDK's callbacks with the BBS app's own screens. Login requests open the BBS
 * login page, page requests open a URL through BBSLibLaunchUtils, and onStop shows a toast asking
 * for the gesture password. Only the two login paths check that the context is an Activity.
 */
package com.lanrovan.community.financesdk;

import rx.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Context;

import com.jalvotra.financessdk.open.FinanceCallback;
import com.jalvotra.financessdk.open.IRequestActionListener;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.neutron.router.INeutronCallBack;


public class FinanceFinanceCallbackImp implements FinanceCallback {

    @Override
    public void requestAction(Context context, final IRequestActionListener listener) {
        // With a non-Activity context no login opens and the listener is never called.
        if (context instanceof Activity) {
            BBSLibNeutronLaunchUtils.launchLogin((Activity) context, new INeutronCallBack<Object>() {
                @Override
                public void onDone(Object data) {
                    // Results are posted to the Android main thread through an RxAndroid worker,
                    // so the listener runs on the UI thread whatever thread the login callback
                    // used; success is read from the returned data by BBSLoginStateUtils.
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        listener.onResult(BBSLoginStateUtils.isLoginSuccess(data), null, null);
                    });
                }

                @Override
                public void onError(Error error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        listener.onResult(false, null, null);
                    });
                }
            });
        }
    }

    @Override
    public void onStart(Context context) {
        if (context instanceof Activity) {
            BBSLibNeutronLaunchUtils.launchLogin((Activity) context, (INeutronCallBack) null);
        }
    }

    @Override
    public void onStop(Context context) {
        BBSToastGenerator.showToast("请输入手势密码");
    }

    @Override
    public void openPage(Activity activity, String url) {
        BBSLibLaunchUtils.launchUrl(activity, url);
    }
}
