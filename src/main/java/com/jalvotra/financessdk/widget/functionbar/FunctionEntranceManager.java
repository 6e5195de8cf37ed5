/*
 * Owns a FunctionBar and puts it into a parent container, as a ListView header when the parent is
 * a ListView, or takes it out again. It fills the bar with a function list and per-function
 * statuses fetched off the main thread. loadFunctions fetches the list, marks it empty or binds
 * it, then requests statuses; loadFuncStatus adjusts the sign-in entry with a cache kept per user
 * and per day before binding. The added and empty flags decide whether attach inserts the bar, and
 * loading never calls attach, so the caller must call attach for the bar to appear.
 */
package com.jalvotra.financessdk.widget.functionbar;

import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscriber;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.manager.CacheManager;
import com.jalvotra.financessdk.manager.SwitchManager;
import unnamed.SimpleDate;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.HomeFuncBean;
import com.sdk.finances.http.model.HomeFuncListBean;
import com.sdk.finances.http.model.HomeFuncStatusBean;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 首页功能入口UI管理
 */
public class FunctionEntranceManager {
    private static final String TAG = FunctionEntranceManager.class.getSimpleName();

    private ViewGroup parent;
    private FunctionBar functionBar;
    private HomeFuncListBean funcListBean;
    private Context context;
    private boolean added; // 是否已经添加
    /**
     * Set from the latest list response; while it is true, attach does nothing.
     */
    private boolean empty; // 是否是空数据

    public FunctionEntranceManager(Context context, ViewGroup parent) {
        this.context = context;
        functionBar = new FunctionBar(context);
        this.parent = parent;
    }

    public void attach() {
        // Before any list arrives, empty is false, so attach inserts the bar at once; after an
        // empty response it refuses.
        if (!added && !empty) {
            if (parent instanceof ListView) {
                ((ListView) parent).addHeaderView(functionBar);
            } else {
                parent.addView(functionBar);
            }
            added = true;
        }
    }

    public void loadFunctions(final CompositeSubscription subscription) {
        // 任一开关为关闭状态，约定隐藏
        if (!SwitchManager.getInstance().isHpFuncAreaEnabled()
                || !SDKManager.getInstance().getExtractor().isLoggedIn()) {
            // Only the bar is removed here; the request below still runs and binds whatever list
            // arrives.
            detach();
        }
        // Errors and completion are ignored, so a failed request leaves the bar and both flags
        // unchanged.
        subscription.add(
                DataObservables.getHomeFuncs(3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onFuncListReceived((HomeFuncListBean) o);
                            }

                            public void onFuncListReceived(HomeFuncListBean funcListBean) {
                                // A null list and an empty funcs list both count as empty and
                                // remove the bar; a non-empty list binds the buttons and then
                                // requests statuses with a null funcId and policy 3.
                                if (funcListBean != null) {
                                    if (funcListBean.getFuncs() == null || funcListBean.getFuncs().size() == 0) {
                                        empty = true;
                                        detach();
                                    } else {
                                        empty = false;
                                        setFuncList(funcListBean);
                                        // Requested only after the list is bound, because
                                        // FunctionBar matches statuses to the buttons that
                                        // bindFuncList created.
                                        loadFuncStatus(subscription, null, 3);
                                    }
                                } else {
                                    empty = true;
                                    detach();
                                }
                            }
                        }));
    }

    public void setFuncList(HomeFuncListBean funcListBean) {
        applyFuncList(funcListBean);
    }

    /**
     * loadFunctions passes a null funcId and loadSignStatus passes SIGN. Policy 2 lets a local
     * sign-in override the server, policy 3 saves the server's sign-in locally and also lets an
     * earlier local sign-in of today override the server, and other policies bind the status
     * unchanged. The policy is also the request's data source (2 disk cache, 3 network).
     */
    public void loadFuncStatus(final CompositeSubscription subscription, String funcId, final int policy) {
        // 任一开关为关闭状态，不加载状态
        if (!SwitchManager.getInstance().isFuncReddotEnabled()
                || !SDKManager.getInstance().getExtractor().isLoggedIn()) {
            // Both switches must be on and the user logged in; otherwise no status request is made
            // and the buttons keep their current state.
            return;
        }
        subscription.add(
                DataObservables.getFuncStatus(funcId, policy)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                onFuncStatusReceived((HomeFuncStatusBean) o);
                            }

                            public void onFuncStatusReceived(HomeFuncStatusBean statusBean) {
                                if (statusBean == null) {
                                    return;
                                }
                                Map<String, Boolean> statusMap = statusBean.getStatus();
                                if (statusMap == null) {
                                    return;
                                }

                                // The map is edited in place before binding, so FunctionBar sees
                                // the adjusted SIGN entry.
                                switch (policy) {
                                    case 2:
                                        // 如果本地有签到，以本地为准
                                        if (isSignedToday()) {
                                            statusMap.put(HomeFuncBean.FuncIds.SIGN.getValue(), true);
                                        }
                                        break;

                                    case 3:
                                        // 将签到状态记录到本地
                                        Boolean isSigned = statusMap.get(HomeFuncBean.FuncIds.SIGN.getValue());
                                        // If the server reports SIGN as true, today's key is
                                        // stored as true; if a later response that same day
                                        // reports false or omits SIGN, the stored true sets SIGN
                                        // back to true.
                                        if (isSigned != null && isSigned) {
                                            CacheManager.putBoolean2(getSignCacheKey(), isSigned);
                                        } else if (isSignedToday()) {
                                            // 如果本地有签到，以本地为准
                                            statusMap.put(HomeFuncBean.FuncIds.SIGN.getValue(), true);
                                        }

                                        break;
                                }

                                functionBar.bindFuncStatus(statusBean);
                            }
                        }));
    }

    public void detach() {
        if (added) {
            // Removal takes the same route that attach used to insert the bar.
            if (parent instanceof ListView) {
                ((ListView) parent).removeHeaderView(functionBar);
            } else {
                parent.removeView(functionBar);
            }
            added = false;
        }
    }

    private void applyFuncList(HomeFuncListBean funcListBean) {
        this.funcListBean = funcListBean;
        functionBar.bindFuncList(funcListBean);
    }

    // 以下围绕签到的数据

    public static String getSignCacheKey() {
        // The key joins user id and SimpleDate.todayString(), so the record is per user and lapses the
        // next day. User 42 gets "user_today_sign_status42" followed by today's value.
        return "user_today_sign_status" + SDKManager.getInstance().getExtractor().getUserId() + SimpleDate.todayString();
    }

    /**
     * Defaults to false, so a new day or a different user reads as not signed until a status
     * response stores true under that day's key.
     */
    public static boolean isSignedToday() {
        return CacheManager.getBoolean(getSignCacheKey(), false);
    }

    /**
     * Requests only the SIGN status, with policy 3, so a sign-in the server confirms is cached for
     * today.
     */
    public void loadSignStatus(final CompositeSubscription subscription) {
        loadFuncStatus(subscription, HomeFuncBean.FuncIds.SIGN.getValue(), 3);
    }

}
