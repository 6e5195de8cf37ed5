/*
 * Manages a ButtonBar of home entries inside a container; attachBar and detachBar add or remove
 * it, as a header when the container is a ListView. loadFuncList fetches the entry list on an IO
 * thread and binds it on the main thread. Unless statuses were already loaded today and refresh is
 * false, it then requests them through loadFuncStatus, which adjusts them with per-user, per-day
 * flags kept in FinanceCache before they reach the bar. Requests run only when the config reports
 * a login and are added to the caller's CompositeSubscription. The noFuncs flag set by a load
 * blocks later attachBar calls until a non-empty list arrives.
 */
package unnamed;

import com.sdk.finances.http.DataObservables;

import rx.subscriptions.CompositeSubscription;


import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.widget.buttonbar.ButtonBar;
import com.sdk.finances.http.model.HomeFuncBean;
import com.sdk.finances.http.model.HomeFuncListBean;
import com.sdk.finances.http.model.HomeFuncStatusBean;

import java.util.Map;

import rx.schedulers.Schedulers;

public class HomeFuncBarManager {

    private ButtonBar buttonBar;
    private Context context;

    private ViewGroup container;
    private HomeFuncListBean funcList;

    /**
     * Guards against adding the bar twice or removing it when it is absent.
     */
    private boolean barAttached;
    private boolean noFuncs;

    private void applyFuncList(HomeFuncListBean funcList) {
        this.funcList = funcList;
        buttonBar.setFuncList(funcList);
    }

    /**
     * The bar is created here but stays off screen until attachBar.
     */
    public HomeFuncBarManager(Context context, ViewGroup container) {
        this.context = context;
        this.buttonBar = new ButtonBar(context);
        this.container = container;
    }

    /**
     * 绑定入口list
     */
    public void bindFuncList(HomeFuncListBean funcList) {
        applyFuncList(funcList);
    }

    public void attachBar() {
        if (!barAttached && !noFuncs) {
            // A ListView takes the bar as a header because AdapterView rejects addView with an
            // UnsupportedOperationException.
            if (container instanceof ListView) {
                ((ListView)container).addHeaderView(buttonBar);
            } else {
                container.addView(buttonBar);
            }
            barAttached = true;
        }
    }

    public void detachBar() {
        if (barAttached) {
            if (container instanceof ListView) {
                ((ListView)container).removeHeaderView(buttonBar);
            } else {
                container.removeView(buttonBar);
            }
            barAttached = false;
        }
    }

    /**
     * 加载入口列表
     */
    public void loadFuncList(final CompositeSubscription host, final boolean refresh) {
        // When logged out, no request is made and the bar is detached.
        if (SdkManager.getInstance().getConfig().isLogin()) {
            // The request runs on an IO thread and its results are delivered on the main thread,
            // where the bar can be changed.
            host.addSubscription(DataObservables.getHomeFuncs(refresh ? 3 : 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeFuncListBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        // A failed request leaves the bar and both flags as they were.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HomeFuncListBean homeFuncListBean) {
                            handleFuncList(homeFuncListBean);
                        }

                        public void handleFuncList(HomeFuncListBean homeFuncListBean) {
                            // A null bean or a null or empty list sets noFuncs and detaches the
                            // bar; a non-empty list is bound but not attached here.
                            if (homeFuncListBean != null) {
                                if (homeFuncListBean.getFuncs() != null && homeFuncListBean.getFuncs().size() != 0) {
                                    noFuncs = false;
                                    bindFuncList(homeFuncListBean);

                                    // Statuses are fetched unless today's load flag is set and
                                    // this is not a refresh; for example, a second plain load on
                                    // the same day after a type 3 status reply skips the request.
                                    if (!HomeFuncBarManager.isLoadedToday() || refresh) {
                                        // A null funcId with type 3 makes the status handler set
                                        // today's load flag.
                                        loadFuncStatus(host, null, 3);
                                    }
                                } else {
                                    noFuncs = true;
                                    detachBar();
                                }
                            } else {
                                noFuncs = true;
                                detachBar();
                            }
                        }
                    }));
        } else {
            detachBar();
        }
    }

    /**
     * 载入签到状态
     */
    public void loadSignStatus(CompositeSubscription host) {
        // Because of type 3, a successful reply here also sets today's load flag.
        loadFuncStatus(host, HomeFuncBean.FuncIds.SIGN.getValue(), 3);
    }

    /**
     * 载入具体入口的状态
     * @param type 为3时记录当天的加载状态和签到状态; 为2或3时若当天已签到则把签到标记为已签
     */
    public void loadFuncStatus(final CompositeSubscription host, final String funcId, final int type) {
        if (SdkManager.getInstance().getConfig().isLogin())
        {
            host.addSubscription(DataObservables.getFuncStatus(funcId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeFuncStatusBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HomeFuncStatusBean homeFuncStatusBean) {
                            handleFuncStatus(homeFuncStatusBean);
                        }

                        public void handleFuncStatus(HomeFuncStatusBean homeFuncStatusBean) {
                            if (homeFuncStatusBean != null) {
                                Map<String, Boolean> funcsStatus = homeFuncStatusBean.getStatus();
                                if (funcsStatus != null) {
                                    // Type 3 records the load flag and caches a true sign status.
                                    // Types 2 and 3 mark sign as true in the map when today's sign
                                    // flag is cached and the reply lacks a true value. Other types
                                    // pass through unchanged.
                                    switch (type) {
                                        case 3:
                                            FinanceCache.putBoolean(loadStatusKey(), true);

                                            Boolean sign = funcsStatus.get(HomeFuncBean.FuncIds.SIGN.getValue());
                                            if (sign != null && sign) {
                                                FinanceCache.putBoolean(signStatusKey(), sign);
                                            } else if (isSignedToday()) {
                                                funcsStatus.put(HomeFuncBean.FuncIds.SIGN.getValue(), true);
                                            }
                                            break;
                                        case 2:
                                            if (isSignedToday()) {
                                                funcsStatus.put(HomeFuncBean.FuncIds.SIGN.getValue(), true);
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    // Reached only when the reply carries a status map; a null
                                    // bean or map leaves the bar unchanged.
                                    buttonBar.setFuncStatus(homeFuncStatusBean);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * 判断当天全部状态是否加载过
     */
    public static boolean isLoadedToday() {
        return FinanceCache.getBoolean(loadStatusKey(), false);
    }

    /**
     * 判断当天是否签到过
     */
    public static boolean isSignedToday() {
        return FinanceCache.getBoolean(signStatusKey(), false);
    }

    /**
     * The key joins the prefix, the user id and today's date string; with uid 42 it is the prefix,
     * then 42, then today's string. A new day or another user therefore reads a fresh key that
     * defaults to false.
     */
    public static String loadStatusKey() {
        return "user_today_load_status" + SdkManager.getInstance().getConfig().getUid() + SimpleDate.todayString();
    }

    public static String signStatusKey() {
        return "user_today_sign_status" + SdkManager.getInstance().getConfig().getUid() + SimpleDate.todayString();
    }
}
