/*
 * Intercepts token error codes before the subclass's handleError sees them. On 5004 it opens the
 * logout route when login is enabled, starts the login prompt activity under a throttle shared by
 * all instances, then calls handleError. On 5005 it opens the refresh-token route: success
 * re-queues the saved copy of the failed request with fresh headers, and failure calls
 * handleError. Other codes go straight to handleError.
 */
package com.lanrovan.android.loginregistersdk.network;

import android.content.Intent;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.activity.LrTranseMiddlewareActivity;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

public abstract class LrTokenErrorListener extends WacErrorListener {
    /**
     * Copy taken by a setPendingRequest overload; if none was set, a successful refresh neither
     * resends anything nor calls handleError.
     */
    private WacRequest pendingRequest;
    /**
     * Static, so one throttle covers every listener; starting at 0 lets the first prompt through.
     */
    private static long lastLoginPromptTime = 0;
    public void setPendingRequest(LrRequest wacRequest) {
        pendingRequest = wacRequest.copy();
    }

    public void setPendingRequest(LrImagePostRequest lrImagePostRequest){
        pendingRequest = lrImagePostRequest.copy();
    }

    @Override
    public void onErrorResponse(final WacError wacError) {

        if (wacError.getErrCode() == 5004) {
            if(UserCenter.getInstance().getLoginEnabled()) {
                NeutronManage.getInstance().open("nt://sdk-user/logout");
            }
            long current5004 = System.currentTimeMillis();
            // Show the login prompt at most once per second.
            if(current5004 - lastLoginPromptTime>1000) {
                Intent intent = new Intent(LrApplication.getContext(), LrTranseMiddlewareActivity.class);
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LrApplication.getContext().startActivity(intent);
                lastLoginPromptTime = current5004;
            }
            handleError(wacError);
        } else if (wacError.getErrCode() == 5005){
             NeutronManage.getInstance().openWithCallBack("nt://sdk-user/refreshtoken", null, new INeutronCallBack() {
                 @Override
                 public void onDone(Object o) {
                     retryRequest((String) o);
                 }

                 @Override
                 public void onError(Error mError) {
                     handleError(wacError);
                 }

                 public void retryRequest(String s) {
                     if (pendingRequest != null) {
                         // Headers are read at retry time from SDKManager and
                         // PointTraceSessionManager rather than kept from the failed request.
                         pendingRequest.addHeader("X-Access-Token", SDKManager.getInstance()
                                 .getExtractor().getAccessToken());
                         pendingRequest.addHeader("X-Trace-Id", PointTraceSessionManager.getInstance().getTraceId());
                         VolleyTools.getDefaultRequestQueue().add(pendingRequest);
                     }
                 }
             });
        } else {
            handleError(wacError);
        }
    }

    public abstract void handleError(WacError wacError);
}
