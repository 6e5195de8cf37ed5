/*
 * Routes URLs to targets. A URL becomes a bundle, the active rewrite rules rewrite it, and parse
 * errors are checked. The route is then tracked and handed to a callback registered for its type,
 * or else to a proxy looked up by target code. For activity routes the returned Intent is launched
 * and its result is relayed to the caller's callback; fragment routes return the proxy's Fragment.
 * startConfigSync schedules periodic fetching of the remote route table, which NeutronConfigManage
 * parses and every later lookup reads, and on each sync it refreshes a console view when the
 * console is enabled.
 */
package com.lanrovan.android.neutron;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalvotra.point.PointSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.console.vo.ListInfo;
import com.lanrovan.android.console.vo.TextInfo;
import com.lanrovan.android.neutron.exception.NeutronException;
import com.lanrovan.android.neutron.point.PointBuilder;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.router.ProxyNeutronCallBack;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.android.neutron.vo.RewriteConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

@SuppressWarnings("unchecked")
public class NeutronManage {

    private static NeutronManage instance = new NeutronManage();
    /**
     * Keyed by the router type string from the route table; registering the same type again
     * replaces the earlier callback.
     */
    private Map<String, RegisterCallBack> callBackMap = new HashMap<>();
    private Map<String, RegisterFragmentCallback> fragmentCallBackMap = new HashMap<>();
    /**
     * Non-null once startConfigSync has run, which makes any later call to it do nothing.
     */
    private ScheduleConfig scheduleConfig;

    public static NeutronManage getInstance() {
        return instance;
    }

    private NeutronManage() {

    }

    @Deprecated
    public void init(Context context) {
        startConfigSync();
    }

    /**
     * Each payload the scheduler delivers goes to setRemoteConfig, so routes change at runtime;
     * the console view is built once here and again after every delivery.
     */
    public void startConfigSync() {
        if (scheduleConfig == null) {
            scheduleConfig = new ScheduleConfig();
            scheduleConfig.callback = new Action1() {
                @Override
                public void call(Object data) {
                    applyRouter((String) data);
                }

                public void applyRouter(String data) {
                    Log.d("路由生效","Router data : "+data);
                    NeutronConfigManage.getInstance().setRemoteConfig(data);
                    logConfigToConsole();
                }
            };
            scheduleConfig.interval = 30L;
            scheduleConfig.projectName = "Neutron";
            scheduleConfig.url = "https://common.example/client/tongtiao/api/router_and_rewrite";
            scheduleConfig.option = ScheduleConfig.Option.FOREGROUND;
            ScheduleConfigSDK.schedule(scheduleConfig);
            logConfigToConsole();
        }
    }

    public ScheduleConfig getScheduleConfig(){
        return scheduleConfig;
    }

    public void open(final String url) {
        openWithJson(url, null);
    }

    public void openWithJson(final String url, final String jsonStr) {
        openWithCallBack(url, jsonStr, null);
    }

    public void openWithCallBack(final String url, final String jsonStr, final INeutronCallBack callBack) {
        openInternal(null, url, jsonStr, 0, callBack);
    }

    /**
     * All three public open methods pass a null activity and request code 0; the JSON string is
     * set only when it is non-null.
     */
    private void openInternal(final Activity context, final String url, final String jsonStr, int requestCode, final INeutronCallBack callBack) {
        IBundle bundle = BundleFactory.getInstance().create(url);
        bundle.setActivity(context);
        if (jsonStr != null) {
            bundle.setJson(jsonStr);
        }
        bundle.setRequestCode(requestCode);
        bundle.setCallBack(callBack);
        route(bundle);
    }

    /**
     * Rewriting comes first, so the parse check, tracking, type lookup and proxy lookup all see
     * the rewritten source. A callback registered for the route type takes priority over any
     * proxy. Returns false on a parse error or when no proxy is found.
     */
    public boolean dispatch(IBundle bundle) {
        bundle = rewriteBundle(bundle);
        if (isParseFailed(bundle)) {
            handleParseError(bundle);
            return false;
        }
        logInvoking(bundle);
        RegisterCallBack registerCallBack = callBackMap.get(getRouterType(bundle));
        if (registerCallBack != null) {
            registerCallBack.onRoute(bundle);
            return true;
        }
        INeutronProxy proxy = null;
        try {
            proxy = NeutronMethodMap.getInstance().getProxy(bundle.getSource());
        } catch (NeutronException e) {
            e.printStackTrace();
            if (bundle.getCallBack() != null) {
                ((ProxyNeutronCallBack) bundle.getCallBack()).dispatchError(e.getError());
            }
            new PointBuilder().setErrorInfo(ErrorInfo.TARGET_NOT_IMPLEMENT)
                    .setBundle(bundle).send();
        }

        if (proxy == null) {
            return false;
        }
        // Only an Intent triggers navigation; any other return value still counts as success.
        Object data = proxy.invoke(bundle);
        if (data != null && data instanceof Intent) {
            clearCache(bundle);
            // A non-zero "requestCode" parameter, for example requestCode=5, uses the activity's
            // own startActivityForResult, which is skipped when the activity is null; with 0 the
            // result comes back through the callback instead.
            int requestCode = Integer.valueOf(bundle.getParams().getOrDefault("requestCode", String.valueOf(0)));
            if (requestCode != 0) {
                startActivityForResult(bundle.getActivity(), (Intent) data, requestCode);
            } else {
                startIntentForResult(bundle, (Intent) data);
            }
        }
        return true;
    }

    private void clearCache(IBundle targetBundle) {
        String host = targetBundle.getUri().getHost();
        ScheduleConfigSDK.updateCurrentSDK(host);
    }

    /**
     * Looks up by the rewritten source, so registered callbacks match on the type after rewriting.
     */
    private String getRouterType(IBundle bundle) {
        RouterConfig routerConfig = NeutronConfigManage.getInstance().getConfig().getRouter();
        return routerConfig.getType(bundle.getSource());
    }

    private void startIntentForResult(final IBundle bundle, Intent data) {
        RxActivityResult.on(bundle.getActivity())
                .startIntent(data)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((Result) o);
                    }

                    // RESULT_OK hands the data Intent's extras, or null when no Intent came back,
                    // to onDone. Result code -100 becomes an error built from NB_CODE (default 0)
                    // and NB_MESSAGE. Any other code, such as a cancel, leaves the callback
                    // uncalled.
                    public void handleResult(Result<Activity> result) {
                        if (bundle.getCallBack() == null) {
                            return;
                        }
                        if (result.resultCode() == Activity.RESULT_OK) {
                            Intent intentResult = result.data();
                            if (intentResult == null) {
                                bundle.getCallBack().onDone(null);
                            } else {
                                Bundle outBundle = intentResult.getExtras();
                                bundle.getCallBack().onDone(outBundle);
                            }
                        } else if (result.resultCode() == -100) {
                            // result code used by a target to report a Neutron error
                            Intent intentResult = result.data();
                            Bundle outBundle = intentResult.getExtras();
                            int retCode = outBundle.getInt("NB_CODE", 0);
                            String retMessage = outBundle.getString("NB_MESSAGE");
                            bundle.getCallBack().onError(new NeutronError(retCode, retMessage));
                        }
                    }
                });
    }

    public void route(IBundle bundle) {
        dispatch(bundle);
    }


    public Fragment getFragment(final String url) {
        IBundle bundle = BundleFactory.getInstance().create(url);
        return createFragment(bundle);
    }

    /**
     * Follows the same steps as dispatch but uses the fragment callback map, and returns null on a
     * parse failure or a missing target.
     */
    public Fragment createFragment(final IBundle bundle) {
        IBundle callBundle = rewriteBundle(bundle);
        if (isParseFailed(callBundle)) {
            handleParseError(callBundle);
            return null;
        }
        logInvoking(callBundle);
        RegisterFragmentCallback registerCallBack = fragmentCallBackMap.get(getRouterType(callBundle));
        if (registerCallBack != null) {
            return registerCallBack.createFragment(callBundle);
        }

        INeutronProxy proxy = null;
        try {
            proxy = NeutronMethodMap.getInstance().getProxy(callBundle.getSource());
        } catch (NeutronException e) {
            e.printStackTrace();

            if (callBundle.getCallBack() != null) {
                ((ProxyNeutronCallBack) callBundle.getCallBack()).dispatchError(e.getError());
            }
            new PointBuilder().setErrorInfo(ErrorInfo.TARGET_NOT_IMPLEMENT)
                    .setBundle(callBundle).send();
        }

        if (proxy != null) {
            // A proxy for a fragment route has to return a Fragment, or this cast throws.
            return (Fragment) proxy.invoke(callBundle);
        }

        return null;
    }

    /**
     * Rules come from whichever config is active at call time, so a sync can change the rewriting
     * between two calls.
     */
    private IBundle rewriteBundle(IBundle middleBundle) {
        RewriteConfig rewriteConfig = NeutronConfigManage.getInstance().getConfig().getRewrite();
        return rewriteConfig.rewrite(middleBundle);
    }

    public void registerCallBack(String routerType, RegisterCallBack callBack) {
        callBackMap.put(routerType, callBack);
    }

    public void registerFragmentCallback(String routerType, RegisterFragmentCallback callback) {
        fragmentCallBackMap.put(routerType, callback);
    }

    public String getTargetCode(String source) {
        RouterConfig routerConfig = NeutronConfigManage.getInstance().getConfig().getRouter();
        return routerConfig.getTargetCode(source);
    }

    private void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Checks only that the rewritten source has a target code in the route table; no proxy lookup
     * is done.
     */
    public boolean hasTarget(String url) {
        RouterConfig routerConfig = NeutronConfigManage.getInstance().getConfig().getRouter();
        IBundle bundle = BundleFactory.getInstance().create(url);
        return routerConfig.getTargetCode(rewriteBundle(bundle).getSource()) != null;
    }

    /**
     * Rebuilds the console entry from scratch. It holds the active table, labelled by whether a
     * remote config is set, then the default table, then one entry per cached download, each
     * reparsed and stamped with its last-modified time.
     */
    private void logConfigToConsole() {
        if (!ConsoleSDK.enabled) {
            return;
        }
        List<CacheData> cacheDatas = ScheduleConfigSDK.getCacheDataList("Neutron");
        ListInfo listInfo = new ListInfo("Neutron");
        Gson gson = new GsonBuilder().create();


        TextInfo activeConfig = new TextInfo(
                "生效路由表-" + (NeutronConfigManage.getInstance().remoteConfig == null ? "默认" : "下发"));
        String activeString = gson.toJson(NeutronConfigManage.getInstance()
                .getConfig());
        activeConfig.setContent(activeString);

        TextInfo defaultConfig = new TextInfo(
                "默认路由表");
        String defaultString = gson.toJson(NeutronConfigManage.getInstance()
                .getDefaultConfig());
        defaultConfig.setContent(defaultString);

        ListInfo historyConfig = new ListInfo("下发目录");
        if (cacheDatas != null) {
            for (CacheData cacheData : cacheDatas) {
                TextInfo textInfo = new TextInfo(cacheData.getFileName());
                NeutronConfig config = NeutronConfigManage.getInstance()
                        .parseConfig(cacheData.getData());
                textInfo.setContent(gson.toJson(config));
                // The stored lastModified string is read as epoch milliseconds, so "0" formats as
                // the epoch start in local time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                textInfo.setSubtitle("下发时间：" + format.format(Long.valueOf(cacheData.getLastModified())));
                historyConfig.addInfo(textInfo);
            }
        }
        listInfo.addInfo(activeConfig);
        listInfo.addInfo(defaultConfig);
        listInfo.addInfo(historyConfig);
        ConsoleSDK.getInstance().register(listInfo);
    }

    /**
     * Sends one tracking event per route. The target code and type are looked up with the full URI
     * string, while the source field holds the bundle's rewritten source.
     */
    private void logInvoking(IBundle bundle) {
        RouterConfig routerConfig = NeutronConfigManage.getInstance().getConfig().getRouter();
        String url = bundle.getUri().toString();
        String targetCode = routerConfig.getTargetCode(url);
        String type = routerConfig.getType(url);
        Map<String, String> properties = new HashMap<>();
        properties.put("url", url);
        properties.put("source", bundle.getSource());
        properties.put("target", targetCode);
        properties.put("type", type);
        properties.put("parameters", bundle.getParams().getJson());
        PointSDK.track("NeutronInvoking", properties);
    }

    /**
     * The error is tracked even when no callback is set; only the callback notification depends on
     * one.
     */
    private void handleParseError(IBundle bundle){
        NeutronError error = createError(bundle);
        if (bundle.getCallBack() != null) {
            ((ProxyNeutronCallBack) bundle.getCallBack()).dispatchError(error);
        }
    }

    @NonNull
    private NeutronError createError(IBundle bundle) {
        NeutronError error;
        // URL_ERROR gets its own code, and every other failed status is reported as a parameter
        // error.
        if (bundle.getParseStatus() == IBundle.ParseStatus.URL_ERROR) {
            error = new NeutronError(ErrorInfo.URL_ERROR.getCode(),
                    ErrorInfo.URL_ERROR.getMessage());

            new PointBuilder().setErrorInfo(ErrorInfo.URL_ERROR)
                    .setBundle(bundle).send();
        } else {
            error = new NeutronError(ErrorInfo.URL_PARAMETER_ERROR.getCode(),
                    ErrorInfo.URL_PARAMETER_ERROR.getMessage());
            new PointBuilder().setErrorInfo(ErrorInfo.URL_PARAMETER_ERROR)
                    .setBundle(bundle).send();

        }
        return error;
    }

    /**
     * Any status other than PARSE_OK counts as a failure.
     */
    private boolean isParseFailed(IBundle bundle){
        return bundle.getParseStatus() != IBundle.ParseStatus.PARSE_OK;
    }
}
