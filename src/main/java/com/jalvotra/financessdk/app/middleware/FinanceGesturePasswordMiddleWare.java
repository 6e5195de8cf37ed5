/*
 * Clears the finance login after the app has spent over a minute in the background, and asks for
 * the gesture password when the user is not logged in. onDeActive records the leaving time and
 * sets the shared pending flag, but only when the app is no longer in the foreground. The next
 * onActive consumes that flag, checks the elapsed time and may log the user out. Both steps run
 * only when the SDK platform is 41, and both always hand on to the next middleware.
 */
package com.jalvotra.financessdk.app.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewActive;
import com.android.lanrovan.webview.middleware.IOnWebViewDeActive;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.utils.PackageUtil;
import com.lanrovan.lib.common.sdk.SDKManager;

public class FinanceGesturePasswordMiddleWare implements IOnWebViewActive, IOnWebViewDeActive {
    /**
     * Static, so it is shared by every instance; it starts true, but the first check does nothing
     * while lastActiveTime is still 0.
     */
    public static boolean unlockPending = true;
    private static long lastActiveTime = 0L;

    /**
     * 仅在金融场景下处理：
     * 离开超过一分钟后再次激活时清除登录状态；
     * 未登录且手势密码开启时拉起手势密码。
     */
    @Override
    public void onActive(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        if (!isFinanceScene(wacWebViewContext)) {
            next.proceed();
            return;
        }
        if (unlockPending) {
            unlockPending = false;
            //超过一分钟需要清除当前登录状态
            if (lastActiveTime > 0 && Math.abs(lastActiveTime - System.currentTimeMillis()) > 60 * 1000) {
                lastActiveTime = 0;
                JalvotraFundEnv.setLoggedIn(false);
            }
        }
        if (!JalvotraFundEnv.isLoggedIn() && JalvotraFundEnv.isGesturePasswordOpen()) {
            JalvotraFundEnv.getFinanceCallbackWrap().showGesturePassword(wacWebViewContext.getWebView().getContext());
        }
        next.proceed();
    }

    /**
     * 仅在金融场景下处理：记录离开时间，供再次激活时判断是否清除登录状态
     */
    @Override
    public void onDeActive(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        if (!isFinanceScene(wacWebViewContext)) {
            next.proceed();
            return;
        }
        if (!PackageUtil.isAppOnForeground(wacWebViewContext.getWebView().getContext())) {
            unlockPending = true;
            lastActiveTime = System.currentTimeMillis();
        }
        next.proceed();

    }

    private boolean isFinanceScene(WacWebViewContext wacWebViewContext) {
        return SDKManager.getInstance().getPlatform() == 41;
    }

}
