/*
 * Registers the app's named commands with PigeonManager so that React Native code can call into
 * native features. Each registration pairs a command name with a parameter class (or null when it
 * takes none) and a handler that receives the calling activity, the parsed params and a
 * PigeonPromise. Most handlers post their work to the Android main thread through an RxAndroid
 * worker. They then resolve the promise with a result object or reject it with a message.
 * registerAll is the entry point and guards against running the set twice.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.lanrovan.webview.WebViewSDK;
import com.jalvotra.point.PointSDK;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSActivityUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.avatar.BBSAvatarUtils;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSAppEnvParamsForRN;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForClosePage;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForLaunchNativePage;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForRNHost;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsLaunchWebView;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsPointEvent;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsUserData;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultDefault;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultForAvatar;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultForSex;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultSDKMode;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultUserData;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSUserInfoForRN;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.reduxpigeon.PigeonListening;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * description : 统一的Pigeon事件注册
 */
public class BBSLibPigeonRegisterUtils {


    public static void registerAll() {
        // Like the RN packages, the commands are registered once per process, however often the
        // launcher starts (PigeonManager refuses a name twice).
        if (PigeonManager.getInstance().get("BBSAtUser") != null) {
            return;
        }
        registerAtUser();
        registerHttpProtocolInfo();
        registerClosePage();
        registerUrlLaunch();
        registerSdkModeSelect();
        registerLogout();
        registerPointEvent();
        registerLaunchWebView();
        registerUserData();
        registerSelectSex();
        registerSelectPortrait();
        registerAppEnv();
    }

    /**
     * 获取用户信息
     */
    private static void registerUserData() {
        // The params are ignored; the handler only needs the promise.
        PigeonManager.getInstance().register("BBSUserData", BBSRNParamsUserData.class,
                (activity, params, promise) -> AndroidSchedulers.mainThread().createWorker().schedule(() -> resolveUserData(promise))
        );
    }

    static void resolveUserData(PigeonPromise promise) {
        promise.resolve(BBSRNResultUserData.take());
    }


    /**
     * 网页跳转
     */
    private static void registerLaunchWebView() {
        PigeonManager.getInstance().register("BBSLaunchWebView",
                BBSRNParamsLaunchWebView.class, (activity, params, promise) -> {
                    // Work is posted to the main thread, so the handler itself returns at once,
                    // and the promise settles later from the main looper.
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> openWebView(params, promise, activity));
                });
    }

    private static void openWebView(Object params, PigeonPromise promise, Activity activity) {
        // The cast comes before the null check; a null params object casts to null and is rejected
        // below.
        BBSRNParamsLaunchWebView p = (BBSRNParamsLaunchWebView) params;
        // A null params object, or a null or empty url, rejects with "参数错误". Otherwise the page
        // opens and the promise resolves with a default result as soon as openUrl returns, not
        // when the page closes.
        if (p == null || TextUtils.isEmpty(p.url)) {
            promise.reject("参数错误");
        } else {
            WebViewSDK.openUrl(activity, p.url);
            promise.resolve(new BBSRNResultDefault());
        }
    }

    /**
     * 注册@用户事件
     */
    public static void registerAtUser() {
        // The promise is not passed on here, so this command neither resolves nor rejects it; it
        // only forwards the params to listeners.
        PigeonManager.getInstance().register("BBSAtUser", BBSParamsForAtUser.class,
                (activity, params, promise) -> AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> notifyAtUserListeners(params))
        );
    }

    private static void notifyAtUserListeners(Object params) {
        // Iterates the static listener list on the main thread. With no listeners nothing happens,
        // and each listener gets the same params object, which may be null.
        for (BBSLibPigeonListenerUtils.AtUserListenerForPost listener : BBSLibPigeonListenerUtils.atUserListeners) {
            listener.onAtUser((BBSParamsForAtUser) params);
        }
    }

    /**
     * 请求HTTP协议信息
     */
    public static void registerHttpProtocolInfo() {
        PigeonManager.getInstance().register("requestHttpProtocolInfo", BBSParamsForRNHost.class,
                (activity, params, promise) -> AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> resolveUserInfo(promise, params))
        );
    }

    private static void resolveUserInfo(PigeonPromise promise, Object params) {
        // Wraps the received host params into a BBSUserInfoForRN and resolves with it.
        promise.resolve(new BBSUserInfoForRN((BBSParamsForRNHost) params));
    }

    /**
     * 页面关闭回调
     */
    public static void registerClosePage() {
        // The params are ignored; only the activity that sent the command is closed, and the
        // promise is never settled.
        PigeonManager.getInstance().register("BBSClosePage", BBSParamsForClosePage.class,
                (activity, params, promise) -> AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(() -> finishActivityIfAllowed(activity))
        );
    }

    private static void finishActivityIfAllowed(Activity activity) {
        // The check runs when the posted task executes. If the activity is no longer alive by
        // then, the call does nothing.
        if (BBSActivityUtils.isAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * 通过URL启动原生页面
     */
    public static void registerUrlLaunch() {
        // Typing the listener with BBSParamsForLaunchNativePage lets params arrive without a cast,
        // unlike the lambdas passed inline elsewhere.
        PigeonListening<BBSParamsForLaunchNativePage> listening =
                (activity, params, promise) -> launchNativePageAsync(activity, params, promise);
        PigeonManager.getInstance().register("BBSURLLaunch",
                BBSParamsForLaunchNativePage.class, listening);

    }

    private static void launchNativePageAsync(Activity activity, BBSParamsForLaunchNativePage params, PigeonPromise promise) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> launchNativePage(activity, params));
    }

    private static void launchNativePage(Activity activity, BBSParamsForLaunchNativePage params) {
        // Null params skip the launch. In both branches the promise stays unsettled.
        if (params == null) {
            return;
        }
        BBSLibLaunchUtils.launchUrl(activity, params.url);
    }

    /**
     * SDK模式查询
     */
    private static void registerSdkModeSelect() {
        // Passing null as the params class means this command takes no parameters.
        PigeonManager.getInstance().register("BBSSDKModeSelect", null,
                (activity, params, promise) -> {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> resolveSdkMode(promise));
                });
    }

    static void resolveSdkMode(PigeonPromise promise) {
        promise.resolve(new BBSRNResultSDKMode());
    }

    /**
     * 退出事件
     */
    private static void registerLogout() {
        PigeonManager.getInstance().register("Logout", null,
                (activity, params, promise) -> {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> launchNeutronPage(activity, promise));
                });
    }

    static void launchNeutronPage(Activity activity, PigeonPromise promise) {
        BBSLibNeutronLaunchUtils.launchLogout(activity);
        // Resolves with null after launchLogout returns, so the caller learns only that the launch
        // was started.
        promise.resolve(null);
    }

    /**
     * 埋点上报
     */
    private static void registerPointEvent() {
        PigeonManager.getInstance().register("BBSPointEvent",
                BBSRNParamsPointEvent.class,
                (activity, params, promise) -> AndroidSchedulers.mainThread().createWorker().schedule(() -> handlePointEvent(params, promise))
        );
    }

    private static void handlePointEvent(Object params, PigeonPromise promise) {
        BBSRNParamsPointEvent p = (BBSRNParamsPointEvent) params;
        // params and p are the same reference, so this null check also covers the field reads on p
        // below.
        if (params == null) {
            promise.reject("参数错误");
        } else {
            // Dispatches on p.type. "skylineEvent" goes through JSON to BBSPointUtils, "logEvent"
            // goes to PointSDK, and the two page-view types mark begin and end by eventId. Any
            // other type tracks nothing but still resolves.
            if (TextUtils.equals(p.type, "skylineEvent")) {
                reportPointEvent(p.eventId, p.params);
            } else if (TextUtils.equals(p.type, "logEvent")) {
                // PointSDK.track is called with the map only when one was sent; otherwise the
                // one-argument overload is used.
                if (p.params != null) {
                    PointSDK.track(p.eventId, p.params);
                } else {
                    PointSDK.track(p.eventId);
                }
            } else if (TextUtils.equals(p.type, "pageViewBegin")) {
                BBSPointUtils.beginPageView(p.eventId);
            } else if (TextUtils.equals(p.type, "pageViewEnd")) {
                BBSPointUtils.endPageView(p.eventId);
            }
            promise.resolve(new BBSRNResultDefault());
        }
    }

    private static void reportPointEvent(String eventId, Map<String, String> params) {
        // A null map still tracks the event with an empty JSON object. putOpt skips entries whose
        // key or value is null, so {"a":"1","b":null} becomes {"a":"1"}.
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // An entry that throws is printed and skipped; the remaining entries are still
                    // added.
                    e.printStackTrace();
                }
            }
        }
        BBSPointUtils.trackEvent(eventId, jsonObject);
    }

    /**
     * 选择性别
     */
    private static void registerSelectSex() {
        PigeonManager.getInstance().register("BBSSelectSex", null,
                (activity, params, promise) -> AndroidSchedulers.mainThread().createWorker().schedule(() -> showSexDialog(activity, promise))
        );
    }

    /**
     * The dialog is cancelable. Dismissing it calls no item handler, so the cancel listener
     * rejects the promise instead.
     */
    static void showSexDialog(Activity activity, PigeonPromise promise) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择性别");
        builder.setCancelable(true);
        // i is the position tapped in the bbs_choose_sex_menu array resource.
        builder.setItems(R.array.bbs_choose_sex_menu, (di, i) -> onSexSelected(promise, di, i));
        builder.setOnCancelListener(di -> promise.reject("取消选择"));
        builder.create().show();
    }

    private static void onSexSelected(PigeonPromise promise, DialogInterface di, int i) {
        BBSRNResultForSex result = new BBSRNResultForSex();
        // Maps menu position to the sex code sent back: position 0 gives 1, position 1 gives 2,
        // and any other position gives 0.
        switch (i) {
            case 0:
                result.sex = 1;
                break;
            case 1:
                result.sex = 2;
                break;
            default:
                result.sex = 0;
                break;
        }
        promise.resolve(result);
    }

    /**
     * 选择头像
     */
    private static void registerSelectPortrait() {
        PigeonManager.getInstance().register("BBSSelectPortrait", null,
                (activity, params, promise) -> AndroidSchedulers.mainThread().createWorker().schedule(() -> showPhotoMenu(activity, promise)));
    }

    /**
     * The dialog is only prepared here. It is shown only after the storage permission request
     * emits true.
     */
    private static void showPhotoMenu(Activity activity, PigeonPromise promise) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.bbs_take_photo_menu, (di, i) -> onPortraitMenuClick(activity, promise, di, i));
        // Backing out of the menu rejects with "取消选择", so the caller is not left waiting in that
        // case.
        builder.setOnCancelListener(di -> promise.reject("取消选择"));

        // The same action handles both a permission-request error and a plain denial, so both end
        // in one toast and rejection.
        Action1<Throwable> throwable = (error) -> rejectPermissionError(promise, error);
        new RxPermissions(activity)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe((result) -> showDialogIfGranted(builder, throwable, result), throwable);
    }

    /**
     * On denial the action is called with null. This works because rejectPermissionError never
     * reads the error argument.
     */
    private static void showDialogIfGranted(AlertDialog.Builder builder, Action1 throwable, Boolean result) {
        if (result) {
            builder.create().show();
        } else {
            throwable.call(null);
        }
    }

    static void onPortraitMenuClick(Activity activity, PigeonPromise promise, DialogInterface di, int i) {
        // Position 0 opens the camera and position 1 opens the album. Any other position starts
        // nothing, and the promise stays pending.
        switch (i) {
            case 0: //拍照
                // Errors from the camera observable are handed straight to promise.reject.
                BBSAvatarUtils.openCamera(activity).subscribe((url) -> resolveAvatar(promise, url), promise::reject);
                break;
            case 1: //相册
                BBSAvatarUtils.openAlbum(activity).subscribe((url) -> resolvePortrait(promise, url), promise::reject);
                break;
        }
    }

    /**
     * Builds the same result shape as resolvePortrait: the picked image url goes in the portrait
     * field.
     */
    private static void resolveAvatar(PigeonPromise promise, String url) {
        BBSRNResultForAvatar resultForAvatar = new BBSRNResultForAvatar();
        resultForAvatar.portrait = url;
        promise.resolve(resultForAvatar);
    }

    /**
     * Used for the album path; its output is identical to resolveAvatar.
     */
    static void resolvePortrait(PigeonPromise promise, String url) {
        BBSRNResultForAvatar resultForAvatar = new BBSRNResultForAvatar();
        resultForAvatar.portrait = url;
        promise.resolve(resultForAvatar);
    }

    private static void rejectPermissionError(PigeonPromise promise, Throwable error) {
        // The same text is toasted to the user and used as the rejection message.
        String err = "获取权限失败，请重试";
        BBSToastGenerator.showToast(err);
        promise.reject(err);
    }

    /**
     * 获取APP环境信息
     */
    private static void registerAppEnv() {
        PigeonManager.getInstance().register("BBSAppEnvPigeonKey", null,
                new PigeonListening() {
                    @Override
                    public void handle(Activity activity, Object params, PigeonPromise promise) {
                        // Unlike the other handlers, this one does not post to the main thread. It
                        // resolves on whichever thread calls handle.
                        BBSAppEnvParamsForRN paramsForRN = new BBSAppEnvParamsForRN();
                        // Only the isJellyFishEnv flag is filled in from BBSLibConfig before
                        // resolving.
                        paramsForRN.isJellyFishEnv = BBSLibConfig.isJellyFishEnv();
                        promise.resolve(paramsForRN);
                    }
                });
    }
}
