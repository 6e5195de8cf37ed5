/*
 * Central login-module state and account actions. A single instance holds the login and register
 * flags, the toaster, one IAuthInfo per AuthType and the user-change wrapper. Static methods
 * refresh the avatar, request user info and open the password and mobile H5 pages. fetchUserInfo
 * fills the static cachedListInfo and the UserManager record. openChangePassword and
 * openChangeMobile reuse that cache when present and fetch otherwise; clearCachedInfo makes the
 * next open fetch again.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.lanrovan.webview.WebViewSDK;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.toast.IUserCenterToaster;
import com.lanrovan.android.loginregistersdk.toast.UserCenterToaster;
import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.widget.ChooseHeadPicPopupDialog;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.HashMap;

public final class UserCenter {

    private static LrListInfoResponse cachedListInfo;
    private static IGetInfoListener infoListener;

    private static final UserCenter instance = new UserCenter();

    private boolean loginEnabled = true;
    private boolean registerEnabled = true;

    private IUserCenterToaster toaster = new UserCenterToaster();

    private HashMap<AuthType, IAuthInfo> authInfos = new HashMap<>();

    /**
     * Final, so anything holding this wrapper keeps receiving events when setOnUserChangeListener
     * swaps the callback inside it.
     */
    private final LrOnUserChangeWrap userChangeWrap = new LrOnUserChangeWrap();

    public static UserCenter getInstance() {
        return instance;
    }

    private UserCenter() {
    }

    public boolean getLoginEnabled() {
        return loginEnabled;
    }

    public boolean getRegisterEnabled() {
        return registerEnabled;
    }


    public LrOnUserChangeWrap getUserChangeWrap() {
        return userChangeWrap;
    }

    public void setOnUserChangeListener(OnUserChangeListener userChangeListener) {
        this.userChangeWrap.setCallback(userChangeListener);
    }

    public IUserCenterToaster getToaster() {
        return toaster;
    }

    public void registerAuthInfo(IAuthInfo authInfo) {
        // Keyed by the info's own type, so registering a second info of the same type replaces the
        // first.
        this.authInfos.put(authInfo.getType(), authInfo);
    }

    public IAuthInfo getAuthInfo(AuthType authType) {
        return this.authInfos.get(authType);
    }

    /**
     * 跳转至登录界面
     */
    public static void launchLogin() {
        LrLoginActivity.launch();
    }

    public static void showChooseHeadPicDialog(Activity activity) {
        ChooseHeadPicPopupDialog.show(activity);
    }

    /**
     * 请求提交刷新头像地址请求
     */
    public static void refreshHeadPic() {
        LrRemoteClient.getHeadUrl(new Response.Listener<LrHeadUrlResponse>() {
            @Override
            public void onResponse(LrHeadUrlResponse response) {
                // An empty headUrl leaves the current avatar untouched.
                if (!TextUtils.isEmpty(response.headUrl)) {
                    String url = LrHeadPicUtils.getSavedAvatarUrl();
                    String waUrl = response.headUrl + "?imageMogr2/format/jpg";
                    // A download starts when the local file is missing, no URL was saved, or the
                    // saved URL differs from headUrl with the jpg suffix appended; an existing
                    // file with an equal saved URL skips it.
                    if (!LrHeadPicUtils.getAvatarFile().exists() || TextUtils.isEmpty(url) || !url.equals(waUrl)) {
                        LrRemoteClient.downloadHeadPic(waUrl);
                    }
                }
            }
        }, new LrTokenErrorListener() {
            @Override
            public void handleError(WacError error) {
                //忽略
            }
        });
    }

    public static void fetchUserInfo(final Activity activity, final IGetInfoListener onGetInfoListener, final boolean mode) {
        if (onGetInfoListener != null) {
            // With mode true, the listener becomes the static infoListener, replacing any earlier
            // one, and hears every later success and error from any fetchUserInfo call; with mode
            // false, it is told only of this request's success and never of its error.
            if (mode) {
                infoListener = onGetInfoListener;
            }
        }
        // When the user is not logged in, nothing is requested and no listener is called, although
        // a mode-true listener has already been stored.
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            Response.Listener<LrListInfoResponse> listener = new Response.Listener<LrListInfoResponse>() {
                @Override
                public void onResponse(LrListInfoResponse response) {
                    // Every success refreshes the cache that the open* methods read and copies the
                    // account and mobile number into UserManager's user info.
                    cachedListInfo = response;
                    UserManager.getInstance().getUserInfo().setAccount(response.account);
                    // A bound number needs both the flag and a non-empty number, so hasMobile true
                    // with an empty mobile counts as unbound.
                    UserManager.getInstance().getUserInfo().setMobNumBound(response.hasMobile && !TextUtils.isEmpty(response.mobile));
                    UserManager.getInstance().getUserInfo().setMobNum(response.mobile);

                    // If a mode-true listener is stored and this call passes mode false, both get
                    // onSuccess, each with its own ListInfoResult.
                    if (infoListener != null) {
                        infoListener.onSuccess(new ListInfoResult(response));
                    }
                    if (!mode) {
                        if (onGetInfoListener != null) {
                            onGetInfoListener.onSuccess(new ListInfoResult(response));
                        }
                    }
                }
            };
            LrRemoteClient.getListInfo(listener, new LrTokenErrorListener() {
                @Override
                public void handleError(WacError error) {
                    String msg = error.getMessage();
                    // The error message is toasted before any listener sees it, so open* calls,
                    // which pass mode false, still show the user feedback.
                    LrApplication.showToast(msg);
                    if (infoListener != null) {
                        infoListener.onError(error);
                    }
                }
            });
        }
    }

    public static void clearCachedInfo() {
        cachedListInfo = null;
    }

    public static void openChangePassword(final Activity activity) {
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            IGetInfoListener listener = new IGetInfoListener() {
                @Override
                public void onSuccess(ListInfoResult result) {
                    String url;
                    // isEnabled picks the change-password page over the set-password page; both
                    // carry the SDK platform as a query value.
                    if(result.isEnabled()) {
                        //修改密码
                        url = "/change_pwd_h5?need_zinfo=1&lanrovanClientNav=0&platform=" + SDKManager.getInstance().getPlatform();
                    }else{
                        //设置密码
                        url = "/set_pwd_h5?need_zinfo=1&lanrovanClientNav=0&platform=" + SDKManager.getInstance().getPlatform();
                    }
                    WebViewSDK.openUrl(activity, LrConfig.getUserHost() + url);
                }

                @Override
                public void onError(WacError wacError) {
                }
            };
            // With the cache filled, the page opens synchronously on this thread; otherwise it
            // opens only after the request succeeds, and a failed request just shows a toast.
            if (cachedListInfo == null) {
                fetchUserInfo(activity, listener, false);
            } else {
                ListInfoResult info = new ListInfoResult(cachedListInfo);
                listener.onSuccess(info);
            }
        } else {
            // When not logged in, only a toast is shown and nothing is fetched.
            LrApplication.showToastRes(R.string.lr_remain_login);
        }
    }

    public static void openChangeMobile(final Activity activity) {
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            IGetInfoListener listener = new IGetInfoListener() {
                @Override
                public void onSuccess(ListInfoResult result) {
                    String url;
                    // hasUrl picks the change-mobile page over the bind-mobile page; unlike the
                    // password pages, these URLs carry no platform value.
                    if (result.hasUrl()) {
                        url = "/change_mob_h5?need_zinfo=1&lanrovanClientNav=0";
                    } else {
                        url = "/bind_mob_h5?need_zinfo=1&lanrovanClientNav=0";
                    }
                    WebViewSDK.openUrl(activity, LrConfig.getUserHost() + url);
                }

                @Override
                public void onError(WacError wacError) {
                }
            };
            if (cachedListInfo == null) {
                fetchUserInfo(activity, listener, false);
            } else {
                ListInfoResult info = new ListInfoResult(cachedListInfo);
                listener.onSuccess(info);
            }
        } else {
            LrApplication.showToastRes(R.string.lr_remain_login);
        }
    }

}
