/*
 * Routes a URL the way a screen does when it opens a page for its result, then returns the
 * HolderActivity the route started. A test can then read the page that holder launches and feed a
 * result back.
 */
package com.lanrovan.android.neutron;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.robolectric.Robolectric;

import rx_activity_result.HolderActivity;

/** Routes as a screen does that opens a page for its result. */
public final class Routes {

    private Routes() {
    }

    /**
     * Routes the URL from a screen with the params {"tid":"42"} and a callback, as a page opened
     * for its result: the route starts the page through the activity-result holder. Returns the
     * holder.
     */
    public static HolderActivity forResult(Activity from, String url, INeutronCallBack<Object> callBack) {
        IBundle bundle = BundleFactory.getInstance().create(url);
        bundle.setActivity(from);
        // Every call sends the same params JSON, whatever the URL's query holds.
        bundle.setJson("{\"tid\":\"42\"}");
        bundle.setCallBack(callBack);
        NeutronManage.getInstance().route(bundle);
        // Runs the queued main-looper work so the route's startActivity has happened before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(HolderActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
