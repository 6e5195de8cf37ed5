/*
 * Routes share and authorization requests to the right screen and reports the outcome through a
 * ShareListener. A single target is shared directly. Several targets, or none, go to a forum share
 * panel when NeutronManage has one registered; otherwise, or when that route call fails, they go
 * to the default chooser dialog. Authorization dispatches by platform type to the Weibo or WeChat
 * activity or to the QQ flow. Every observable path uses the one subscriber slot in
 * SubscribesManager, so only the newest flow's subscriber is held.
 */
package com.soltabex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.soltabex.share.activity.ChooseShareActivity;
import com.soltabex.share.activity.WBAuthActivity;
import com.soltabex.share.activity.WXBaseActivity;
import com.soltabex.share.auth.QQ;
import com.soltabex.share.model.NeutronShareResult;
import com.soltabex.share.util.AuthInfoRegister;
import com.soltabex.share.util.Helper;
import com.soltabex.share.util.NeutronUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanrovan.lib.common.sdk.SDKManager;
import rx.Observable;
import rx.Subscriber;
import com.google.gson.Gson;

/**
 * Static entry points for sharing and authorization. Each builds a lazy Observable whose
 * subscription stores the subscriber in SubscribesManager and then opens the UI. When parameters
 * are missing, a toast is shown and null is returned, so the listener is never called.
 */
public class ShareController {

    /**
     * Router targets of the two forum share panels, checked in this order; the first one
     * NeutronManage reports as present takes the multi-target share.
     */
    private static final String BBS1_SHARE_SOURCE = "nt://sdk-bbs/share";
    private static final String BBS2_SHARE_SOURCE = "nt://sdk-bbs2/share";

    /**
     * 分享功能
     *
     * @param activity Activity
     * @param data     分享内容
     * @param authInfo 需要分享到的分享源
     * @param listener 分享回调
     */
    public static void doShare(final Activity activity, ShareData data, IAuthInfo authInfo, final ShareListener listener) {
        // Subscribing is what starts the share; getShareObservable itself only checks the
        // arguments and builds the observable.
        Observable<AuthResult> shareObservable = getShareObservable(activity, data, authInfo);
        if (shareObservable != null) {
            shareObservable.subscribe(new SubscribeToCallback(listener));
        }
    }

    /**
     * 分享功能
     *
     * @param activity Activity
     * @param data     分享内容
     * @param type     需要分享到的分享授权源类型
     * @param listener 分享回调
     */
    public static void doShareAuthType(final Activity activity, ShareData data, AuthType type, final ShareListener listener) {
        // A type with no registered IAuthInfo yields null here, which getShareObservable rejects
        // with the parameter-error toast.
        Observable<AuthResult> shareObservable = getShareObservable(activity, data, AuthInfoRegister.getInstance().authInfoHashMap.get(type));
        if (shareObservable != null) {
            shareObservable.subscribe(new SubscribeToCallback(listener));
        }
    }

    /**
     * 授权功能
     *
     * @param activity Activity
     * @param authInfo 需要授权到的授权源
     * @param listener 授权回调
     */
    public static void doAuth(Activity activity, IAuthInfo authInfo, final ShareListener listener) {
        Observable<AuthResult> authObservable = getAuthObservable(activity, authInfo);
        if (authObservable != null) {
            authObservable.subscribe(new SubscribeToCallback(listener));
        }
    }

    /**
     * 分享功能
     *
     * @param activity  Activity
     * @param data      分享内容
     * @param authInfos 需要分享到的分享源列表
     * @param listener  回调
     */
    public static void doShare(final Activity activity, final ShareData data, final ArrayList<IAuthInfo> authInfos, final ShareListener listener) {
        // Exactly one target shares without any chooser; a null list, an empty list or two or more
        // targets all go through a selection panel.
        if (authInfos != null && authInfos.size() == 1) {
            Observable<AuthResult> shareObservable = getShareObservable(activity, data, authInfos.get(0));
            if (shareObservable != null) {
                shareObservable.subscribe(new SubscribeToCallback(listener));
            }
        } else {
            // hasTarget tells whether the route is registered in this app, so the route call
            // inside jump2BBSCustomShare has a handler to reach.
            if (NeutronManage.getInstance().hasTarget(BBS1_SHARE_SOURCE)) {
                //bbs自定义分享界面
                jump2BBSCustomShare(activity, BBS1_SHARE_SOURCE, data, authInfos, listener);
            } else if (NeutronManage.getInstance().hasTarget(BBS2_SHARE_SOURCE)) {
                //bbs2自定义分享界面
                jump2BBSCustomShare(activity, BBS2_SHARE_SOURCE, data, authInfos, listener);
            } else {
                //默认分享选择界面
                Observable<AuthResult> observable = jumpToShareChooser(activity, data, authInfos);
                if (observable != null) {
                    observable.subscribe(new SubscribeToCallback(listener));
                }
            }
        }
    }

    /**
     * 分享功能
     *
     * @param activity 分享需要的activity
     * @param data     分享所需数据类
     * @param authType 需要分享到的分享授权源类型列表
     * @param listener 分享回调
     */
    public static void doShareAuthType(final Activity activity, ShareData data, ArrayList<AuthType> authType, final ShareListener listener) {
        ArrayList<IAuthInfo> authInfos = new ArrayList<>();
        for (AuthType type :
                authType) {
            // Each type is looked up in the registry, and an unregistered type adds a null entry.
            // For a one-element list that null fails getShareObservable's check, and the BBS2 JSON
            // skips null entries. The type list itself must not be null, since the loop reads it.
            authInfos.add(AuthInfoRegister.getInstance().authInfoHashMap.get(type));
        }
        doShare(activity, data, authInfos, listener);
    }

    /**
     * bbs自定义分享面板
     *
     * @param source   bbs传递的分享nt
     */
    private static void jump2BBSCustomShare(final Activity activity, String source, final ShareData shareData, final ArrayList<IAuthInfo> authInfos, final ShareListener listener) {

        // The JSON layout depends on which BBS source is used; it travels to the route as the
        // bundle's JSON.
        String content = getBBSCustomDialogContent(source, shareData, authInfos);

        IBundle bundle = BundleFactory.getInstance().create(source);
        bundle.setActivity(activity);
        bundle.setJson(content);
        // The route can answer with several result shapes, and each recognised one maps to exactly
        // one listener call; an object of any other type triggers none.
        bundle.setCallBack(new INeutronCallBack() {
            @Override
            public void onDone(Object o) {
                if (o instanceof AuthResult) {
                    listener.onSuccess(((AuthResult) o));
                }
                if (o instanceof String) {
                    listener.onError(((String) o));
                }
                if (o == null) {
                    listener.onCancel();
                }
                // The forum's panel hands on the answer of the share route that its pick took.
                if (o instanceof NeutronShareResult) {
                    NeutronShareResult result = (NeutronShareResult) o;
                    // Example: STATUS_SUCCESS with channel 3 becomes an AuthResult of
                    // TYPE_SINA_WEIBO, while channel 0 or an unknown code gives a null auth type.
                    // Any other status is reported as a cancel, not an error.
                    if (NeutronShareResult.STATUS_SUCCESS.equals(result.getStatus())) {
                        AuthResult authResult = new AuthResult();
                        authResult.setAuthType(ShareJsonData.int2Type(result.getChannel()));
                        listener.onSuccess(authResult);
                    } else {
                        listener.onCancel();
                    }
                }
            }

            @Override
            public void onError(Error error) {
                //路由失败时回退到默认分享选择界面
                Observable<AuthResult> observable = jumpToShareChooser(activity, shareData, authInfos);
                // The fallback reuses the same listener, so the caller still gets a single
                // outcome, now from the chooser; the route's Error detail is dropped.
                if (observable != null) {
                    observable.subscribe(new SubscribeToCallback(listener));
                }
            }
        });
        NeutronManage.getInstance().route(bundle);
    }

    /**
     * bbs自定义dialog的json内容
     */
    private static String getBBSCustomDialogContent(String source, final ShareData shareData, final ArrayList<IAuthInfo> authInfos) {
        // For a source that matches neither constant, this initial value is returned unchanged.
        String content = "";

        if (TextUtils.equals(source, BBS1_SHARE_SOURCE)) {
            JSONObject object = new JSONObject();
            try {
                // BBS1 gets the auth infos and share data under two fixed keys, converted by
                // NeutronUtils. If a put throws, the exception is only printed and the object
                // keeps the keys added before it.
                object.put("KEY_AUTH_INFO_LIST", NeutronUtils.authInfo2JSONArray(authInfos));
                object.put("KEY_SHARE_DATA", NeutronUtils.shareData2JSONObject(shareData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            content = object.toString();
        } else if (TextUtils.equals(source, BBS2_SHARE_SOURCE)) {

            // BBS2 gets a flat Gson object in the ShareJsonData layout, the same layout
            // ShareSdkNeutronService.share parses.
            ShareJsonData shareJsonData = new ShareJsonData();
            // The channel codes come from the types in authInfos. If the list stays null, the
            // receiving route service falls back to all five platforms.
            if (authInfos != null && !authInfos.isEmpty()) {
                shareJsonData.setChannelList(new ArrayList<Integer>());
                for (IAuthInfo info : authInfos) {
                    if (info != null) {
                        // Example: targets WEIXIN, null and QQ give channels [1, 4]; the null
                        // entry is skipped.
                        shareJsonData.getChannelList().add(ShareJsonData.type2Int(info.getType()));
                    }
                }
            }
            // The ShareData getters replace unset fields, so none of these four JSON values is
            // null.
            shareJsonData.setUrl(shareData.getUrl());
            shareJsonData.setDescription(shareData.getDescription());
            shareJsonData.setImage(shareData.getImagePath());
            shareJsonData.setTitle(shareData.getTitle());

            // Gson omits null fields by default, so with no channel list the JSON carries no
            // channels key at all.
            Gson converter = new Gson();
            content = converter.toJson(shareJsonData);
        }
        return content;
    }


    /**
     * 分享功能的Observable
     */
    public static Observable<AuthResult> getShareObservable(final Activity activity, final ShareData shareData, final IAuthInfo authInfo) {
        // The arguments are checked when the observable is built, not on subscribe. The toast uses
        // SDKManager's context because the activity itself may be null.
        if (activity != null && shareData != null && authInfo != null) {
            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(Subscriber<? super AuthResult> subscriber) {
                    SubscribesManager.getInstance().addSubscribe(subscriber);

                    // doShare shares straight to the one given platform, whereas
                    // jumpToShareChooser below opens a dialog listing several.
                    ChooseShareActivity.doShare(activity, authInfo, shareData);
                }
            });
        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 默认分享选择面板
     */
    public static Observable<AuthResult> jumpToShareChooser(final Activity activity, final ShareData shareData, ArrayList<IAuthInfo> authInfos) {
        if (activity != null && shareData != null) {
            // A null or empty list means every registered platform is offered; when the caller
            // passed an empty list, that same list object is filled in.
            final ArrayList<IAuthInfo> infos = authInfos != null ? authInfos : new ArrayList<IAuthInfo>();
            if (infos.size() <= 0) {
                Iterator iterator = AuthInfoRegister.getInstance().authInfoHashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    infos.add((IAuthInfo) entry.getValue());
                }
            }

            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(Subscriber<? super AuthResult> subscriber) {
                    SubscribesManager.getInstance().addSubscribe(subscriber);
                    ChooseShareActivity.openShareDialog(activity, infos, shareData);
                }
            });
        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 授权功能的Observable
     */
    public static Observable<AuthResult> getAuthObservable(final Activity activity, final IAuthInfo authInfo) {
        if (activity != null && authInfo != null) {
            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(Subscriber<? super AuthResult> subscriber) {
                    // Unlike the share observables, this goes through the private doAuth overload,
                    // which picks the flow from the platform type.
                    SubscribesManager.getInstance().addSubscribe(subscriber);
                    ShareController.doAuth(activity, authInfo);
                }
            });
        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Opens the SMS composer with the share text as its body, and does nothing when
     * Helper.hasIntent finds no handler; no listener or subscriber is involved.
     */
    public static void openShareToSMS(Activity activity, ShareData shareData) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        if (Helper.hasIntent(activity, intent)) {
            // The parts are joined with no separator: title "Hi", description " read " and url "u"
            // give "Hi read u".
            intent.putExtra("sms_body", shareData.getTitle() + shareData.getDescription() + shareData.getUrl());
            activity.startActivity(intent);
        }
    }

    /**
     * Weibo and WeChat start activities that receive the auth info as the auth_data extra, while
     * QQ runs from here. Any other type starts nothing, so the stored subscriber stays in
     * SubscribesManager and the listener gets no call.
     */
    private static void doAuth(final Activity activity, IAuthInfo authInfo) {
        if (activity != null && authInfo != null) {
            switch (authInfo.getType()) {
                case TYPE_SINA_WEIBO:
                    Intent intent = new Intent(activity, WBAuthActivity.class);
                    intent.putExtra("auth_data", authInfo);
                    activity.startActivity(intent);
                    break;
                case TYPE_WEIXIN:
                    //放入微信回调
                    Intent wxEntryIntent = new Intent();
                    // The component is built from the host app's package: package com.example.app
                    // resolves to com.example.app.wxapi.WXEntryActivity, so the host app must
                    // declare that activity for startActivity to succeed.
                    wxEntryIntent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity"));
                    wxEntryIntent.putExtra("auth_data", authInfo);
                    // The auth operation type is passed with the auth data to the WeChat entry
                    // activity.
                    wxEntryIntent.putExtra("operation_type", WXBaseActivity.OPERATION_TYPE_AUTH);
                    activity.startActivity(wxEntryIntent);
                    break;
                case TYPE_QQ:
                    QQ auth = new QQ(activity, authInfo);
                    // The subscriber stored by getAuthObservable is taken out of SubscribesManager
                    // and subscribed directly to the QQ result, which also frees the slot.
                    auth.doAuth().subscribe(SubscribesManager.getInstance().removeSubscribe());
                    break;
                default:
                    break;
            }
        } else {
            // Calls through getAuthObservable never reach this branch, because it checks the same
            // two values first.
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();

        }
    }


}
