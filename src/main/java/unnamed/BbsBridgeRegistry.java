/*
 * Registers named bridge routes with RouteRegistry and implements what each route does. Each route
 * pairs a name and a parameter class with a RouteHandler2: either an anonymous handler or a
 * package singleton that calls back into a static method here. Most handlers post a small Runnable
 * to BbsSdk.getMainHandler(), so the work runs later on that handler rather than inside the route
 * call. Results go back through the JsonPromise by resolve or reject. The @-user and tag routes
 * fan out to two static listener lists, which callers fill through the add and remove methods.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForClosePage;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForLaunchNativePage;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForRNHost;
import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsLaunchWebView;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsPointEvent;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsUserData;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultDefault;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultForSex;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultUserData;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSUserInfoForRN;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册bbs相关的interaction
 */

public class BbsBridgeRegistry {

    /**
     * Nothing is registered until this runs, and each call registers all twelve route names again.
     */
    public static void registerAll() {
        registerAtUser();
        registerSelectTag();
        registerGetHeader();
        registerRequestHttpProtocolInfo();
        registerLaunchWebView();
        registerUserData();
        registerClosePage();
        registerUrlLaunch();
        registerSelectSex();
        registerSelectPortrait();
        registerLogout();
        registerPointEvent();
    }

    private static void registerAtUser() {
        RouteRegistry.getInstance().register("BBSAtUser", BBSParamsForAtUser.class, new RouteHandler2<BBSParamsForAtUser>() {
            @Override
            public void handle(Activity activity, BBSParamsForAtUser entity, JsonPromise promise) {
                // Listeners run later, when the main handler executes the posted task, not within
                // this route call.
                BbsSdk.getMainHandler().post(AtUserNotifyTask.create(entity));
            }
        });
    }

    private static void registerSelectTag() {
        RouteRegistry.getInstance().register("BBSSelectTag", BBSParamsForSelectTag.class, new RouteHandler2<BBSParamsForSelectTag>() {
            @Override
            public void handle(Activity activity, BBSParamsForSelectTag entity, JsonPromise promise) {
                // Same deferral as the @-user route, delivering the tag payload to the tag
                // listeners.
                BbsSdk.getMainHandler().post(SelectTagNotifyTask.create(entity));
            }
        });
    }

    private static void registerGetHeader() {
        // Object.class lets any payload through, and the handler never reads it.
        RouteRegistry.getInstance().register("get-header", Object.class, GetHeaderHandler.getInstance());
    }

    static void handleGetHeader(Activity activity, Object obj, JsonPromise promise) {
        // Passes null where requestHttpProtocolInfo passes its params, so this result is built
        // without host params.
        promise.resolve(new BBSUserInfoForRN(null));
    }

    private static void registerRequestHttpProtocolInfo() {
        RouteRegistry.getInstance().register("requestHttpProtocolInfo", BBSParamsForRNHost.class, new RouteHandler2<BBSParamsForRNHost>() {
            @Override
            public void handle(Activity activity, BBSParamsForRNHost entity, JsonPromise promise) {
                promise.resolve(new BBSUserInfoForRN(entity));
            }
        });
    }

    private static void registerClosePage() {
        // The handler ignores the payload and only closes the calling activity.
        RouteRegistry.getInstance().register("BBSClosePage", BBSParamsForClosePage.class, FinishActivityHandler.getInstance());
    }

    static void handleClosePage(final Activity activity, Object obj, final JsonPromise promise) {
        // Finishing is posted to the main handler, so the activity is not finished inside the
        // route call.
        BbsSdk.getMainHandler().post(FinishActivityTask.create(activity));
    }

    static void finishActivity(final Activity activity) {
        // Skips a null activity and one already finishing, so a repeated close request does not
        // call finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private static void registerUrlLaunch() {
        // The singleton casts the payload to BBSParamsForLaunchNativePage before posting it.
        RouteHandler2 routeHandler2 = LaunchNativePageHandler.getInstance();
        RouteRegistry.getInstance().register("BBSURLLaunch", BBSParamsForLaunchNativePage.class, routeHandler2);
    }

    /**
     * A null params is ignored. Otherwise its url is handed to BBSNavigator.openUrl as is.
     */
    static void launchNativePage(final Activity activity, final BBSParamsForLaunchNativePage params) {
        if (params == null) {
            return;
        }
        //将web页面地址转到native页面
        BBSNavigator.openUrl(activity, params.url);
    }

    static void postLaunchNativePage(final Activity activity, final BBSParamsForLaunchNativePage params, final JsonPromise promise) {
        // Navigation runs later on the main handler, and a null params is carried into the task
        // and dropped there by launchNativePage.
        BbsSdk.getMainHandler().post(LaunchNativePageTask.create(activity, params));
    }

    private static void registerUserData() {
        RouteRegistry.getInstance().register("BBSUserData", BBSRNParamsUserData.class, UserDataHandler.getInstance());
    }

    static void handleUserData(Activity activity, Object obj, JsonPromise promise) {
        // Resolves with whatever BBSRNResultUserData.take() returns, without reading the payload.
        promise.resolve(BBSRNResultUserData.take());
    }

    private static void registerLaunchWebView() {
        RouteRegistry.getInstance().register("BBSLaunchWebView", BBSRNParamsLaunchWebView.class, new RouteHandler2<BBSRNParamsLaunchWebView>() {
            @Override
            public void handle(Activity activity, BBSRNParamsLaunchWebView entity, JsonPromise promise) {
                // The promise travels with the task, so openWebView resolves or rejects it when
                // the task runs.
                BbsSdk.getMainHandler().post(OpenWebViewTask.create(entity, promise, activity));
            }
        });
    }

    private static void registerSelectSex() {
        // A null parameter class registers the route without a payload type, and the handler never
        // reads one.
        RouteRegistry.getInstance().register("BBSSelectSex", null, SelectSexHandler.getInstance());
    }

    static void handleSelectSex(final Activity activity, Object obj, final JsonPromise promise) {
        // The dialog is built and shown inside the posted task, not here.
        BbsSdk.getMainHandler().post(ShowSexDialogTask.create(activity, promise));
    }

    /**
     * Runs from a posted task so the dialog is shown from the main handler. An item click
     * resolves the promise; dismissing the dialog rejects it.
     */
    static void showSexDialog(final Activity activity, final JsonPromise promise) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择性别");
        builder.setCancelable(true);
        // Item positions from the bbs_choose_sex_menu array arrive as the which index that
        // onSexSelected maps.
        builder.setItems(R.array.bbs_choose_sex_menu, SexDialogClickListener.create(promise));
        builder.setOnCancelListener(di -> promise.reject("取消选择"));
        builder.create().show();
    }

    static void onSexSelected(JsonPromise promise, DialogInterface dialog, int which) {
        BBSRNResultForSex result = new BBSRNResultForSex();
        // Maps the menu position to a result code: position 0 gives sex 1, position 1 gives sex 2,
        // and any other position gives 0. For example, which = 1 resolves with sex = 2.
        switch (which) {
            case 0:
                result.sex = 1;
                break;
            case 1:
                result.sex = 2;
                break;
            default:
                result.sex = 0;
        }
        promise.resolve(result);
    }

    private static void registerSelectPortrait() {
        RouteRegistry.getInstance().register("BBSSelectPortrait", null, SelectPortraitHandler.getInstance());
    }

    static void handleSelectPortrait(final Activity activity, Object obj, final JsonPromise promise) {
        // The builder is only prepared here; it is created and shown after the posted task obtains
        // the storage permission.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.bbs_take_photo_menu, PhotoMenuClickListener.create(activity, promise));
        // Cancelling rejects the promise, while an item click passes the promise on to
        // AvatarPicker instead.
        builder.setOnCancelListener(di -> promise.reject("取消选择"));
        BbsSdk.getMainHandler().post(ShowPhotoDialogTask.create(activity, builder, promise));
    }

    static void onPhotoItemSelected(Activity activity, JsonPromise promise, DialogInterface dialog, int which) {
        // Position 0 opens the camera and position 1 the album, each receiving the promise to
        // settle; any other position does nothing and leaves the promise unsettled.
        switch (which) {
            case 0:
                AvatarPicker.openCamera(activity, promise);
                break;
            case 1:
                AvatarPicker.openAlbum(activity, promise);
                break;
            default:
        }
    }

    static void showPhotoDialogWithPermission(Activity activity, AlertDialog.Builder builder, JsonPromise promise) {
        // Requests WRITE_EXTERNAL_STORAGE, and the callback receives the grant result as an Object
        // and hands it to showDialogIfGranted.
        new PermissionHelper(activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).withCallback(PhotoPermissionCallback.create(builder, promise));
    }

    /**
     * granted is auto-unboxed, so a null result throws NullPointerException. A refusal shows a
     * toast, rejects the promise with the same text and creates no dialog.
     */
    static void showDialogIfGranted(AlertDialog.Builder builder, Boolean granted, JsonPromise promise) {
        if (granted) {
            builder.create().show();
        } else {
            ToastHelper.show("获取权限失败，请重试");
            promise.reject("获取权限失败，请重试");
        }
    }

    private static void registerLogout() {
        RouteRegistry.getInstance().register("Logout", null, LogoutHandler.getInstance());
    }

    static void handleLogout(Activity activity, Object obj, JsonPromise promise) {
        BbsSdk.getMainHandler().post(LogoutTask.getInstance());
    }

    private static void registerPointEvent() {
        RouteRegistry.getInstance().register("BBSPointEvent", BBSRNParamsPointEvent.class, new RouteHandler2<BBSRNParamsPointEvent>() {
            @Override
            public void handle(Activity activity, BBSRNParamsPointEvent params, JsonPromise promise) {
                // A null payload is rejected; any other payload resolves with a default result,
                // whether or not a names a known action.
                if (params == null) {
                    promise.reject("参数错误");
                } else {
                    // a selects the action: logEvent tracks event b, with extra data c only when c
                    // is non-null, and pageViewBegin and pageViewEnd pass b to PageTracker.
                    // TextUtils.equals is null-safe, so a null a matches none of them.
                    if (TextUtils.equals(params.a, "logEvent")) {
                        if (params.c != null) {
                            PointSDK.track(params.b, params.c);
                        } else {
                            PointSDK.track(params.b);
                        }
                    } else if (TextUtils.equals(params.a, "pageViewBegin")) {
                        PageTracker.beginPage(params.b);
                    } else if (TextUtils.equals(params.a, "pageViewEnd")) {
                        PageTracker.endPage(params.b);
                    }
                    promise.resolve(new BBSRNResultDefault());
                }
            }
        });
    }

    static void notifyAtUser(BBSParamsForAtUser params) {
        // Calls listeners in registration order, and a listener added twice is called twice. A
        // listener that adds or removes listeners during this loop makes the ArrayList iterator
        // throw ConcurrentModificationException.
        for (AtUserListener listener : atUserListeners) {
            listener.onAtUser(params);
        }
    }

    static void notifySelectTag(BBSParamsForSelectTag params) {
        // Same dispatch as notifyAtUser, over the tag listeners.
        for (SelectTagListener listener : selectTagListeners) {
            listener.onSelectTag(params);
        }
    }

    static void openWebView(BBSRNParamsLaunchWebView params, JsonPromise promise, Activity activity) {
        // A null params, or a null or empty a, rejects. Otherwise a is opened as the URL and the
        // promise resolves right after the open call returns.
        if (params == null || TextUtils.isEmpty(params.a)) {
            promise.reject("参数错误");
        } else {
            DefaultUrlOpener.open(activity, params.a);
            promise.resolve(new BBSRNResultDefault());
        }
    }

    /**
     * Shared static list filled by addAtUserListener; it is a plain ArrayList and no locking is
     * done here.
     */
    static List<AtUserListener> atUserListeners = new ArrayList<>();

    /**
     * Tag listeners, kept the same way as atUserListeners.
     */
    static List<SelectTagListener> selectTagListeners = new ArrayList<>();

    public interface AtUserListener {
        void onAtUser(BBSParamsForAtUser entity);
    }

    public interface SelectTagListener {
        void onSelectTag(BBSParamsForSelectTag entity);
    }

    public static void addAtUserListener(AtUserListener listener) {
        // Null is ignored. The same listener can be added more than once and is then notified once
        // per entry.
        if (listener != null) {
            atUserListeners.add(listener);
        }
    }

    public static void removeAtUserListener(AtUserListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        if (atUserListeners.contains(listener)) {
            atUserListeners.remove(listener);
        }
    }

    public static void addSelectTagListener(SelectTagListener listener) {
        // Same rules as addAtUserListener.
        if (listener != null) {
            selectTagListeners.add(listener);
        }
    }

    public static void removeSelectTagListener(SelectTagListener listener) {
        // Removes one entry per call, as removeAtUserListener does.
        if (selectTagListeners.contains(listener)) {
            selectTagListeners.remove(listener);
        }
    }
}
