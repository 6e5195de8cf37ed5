/*
 * Creates a Neutron router bundle by name from the shared BundleFactory and attaches an activity
 * and a callback to it. Both overloads return that prepared bundle, and the caller decides what to
 * do with it next.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.app.Activity;

import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;

/*
*   Neutron框架工具类
* */
public class BBSLibNeutronUtils {


    public static IBundle openBundle(Activity activity, String bundleName) {
        return openBundle(activity, bundleName, null);
    }

    public static <T> IBundle openBundle(Activity activity, String bundleName, final INeutronCallBack<T> callBack) {

        INeutronCallBack<T> neutronCallBack = callBack;

        // A null callback is replaced with one whose onDone and onError do nothing, so setCallBack
        // always receives a non-null callback.
        if (neutronCallBack == null) {
            neutronCallBack = new INeutronCallBack<T>() {
                @Override
                public void onDone(T data) {

                }

                @Override
                public void onError(Error error) {

                }
            };
        }

        // The bundle is configured and returned. Nothing in this method opens it; the caller acts
        // on the returned bundle.
        IBundle bundle = BundleFactory.getInstance().create(bundleName);

        bundle.setCallBack(neutronCallBack);
        bundle.setActivity(activity);

        return bundle;
    }
}
