/*
 * Fetches an area's announcement off the main thread, then on the main thread creates, binds,
 * inserts or removes a single announcement view in a container the caller supplies. loadAnnounce
 * adds the request to the caller's CompositeSubscription and passes each emitted AnnounceBean to
 * showAnnounce. showAnnounce uses the announcement id, the closable flag and a cached boolean per
 * id to decide whether the view stays. addAnnounceView and removeAnnounceView share the added
 * flag, so a repeated add or remove is ignored, and the add and remove listeners can replace
 * either one. The load-complete listener fires on both completion and error.
 */
package com.jalvotra.financessdk.widget.bulletin;

import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.UrlDispatchEvent;
import com.jalvotra.financessdk.manager.CacheManager;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.AnnounceBean;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 用于管理AnnounceView的添加和删除，对外暴露公告View，提供方法供外部加载
 */
public class AnnounceViewManager {

    /**
     * Created lazily in showAnnounce, by the creator if one is set and otherwise as a default
     * AnnounceView, and reset to null whenever it is removed, so the next announcement builds a
     * fresh view.
     */
    private AnnounceView announceView;

    //公告View是否已添加
    private boolean added = false;

    /**
     * Notified once when the request ends, whether by completion or by error, not once per
     * announcement.
     */
    OnLoadCompleteListener loadCompleteListener;

    /**
     * Optional factory, used only when announceView is null; it must return a non-null view
     * because bindAnnounce is called on the result.
     */
    private IAnnounceViewCreator announceViewCreator;

    //添加和删除公告时的监听，可用于实现定制的添加和删除逻辑
    private OnAnnounceViewAddListener addListener;
    /**
     * When set, these listeners replace the built-in ListView-header and addView handling
     * entirely, while the added flag is still toggled by this class.
     */
    private OnAnnounceViewRemoveListener removeListener;


    public void setAnnounceViewCreator(IAnnounceViewCreator announceViewCreator) {
        this.announceViewCreator = announceViewCreator;
    }

    public void setAddListener(OnAnnounceViewAddListener listener) {
        this.addListener = listener;
    }

    public void setRemoveListener(OnAnnounceViewRemoveListener listener){
        this.removeListener = listener;
    }


    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    public void setLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    /**
     * 加载服务端的公告信息，并根据公告信息决策公告展示的UI
     * @param activity
     * @param subscription
     */
    public void loadAnnounce(final Activity activity, CompositeSubscription subscription, final int areaId,
                             final ViewGroup viewGroup) {
        // A null or finishing activity, or a missing subscription or container, makes the call a
        // no-op: no request is made and the load-complete listener is not called.
        if(null != activity && !activity.isFinishing() && null != subscription && null != viewGroup) {
            // Adding the request to the caller's composite lets the caller cancel it by
            // unsubscribing that composite; the work runs on the io scheduler and callbacks arrive
            // on the main thread, where views may be touched.
            subscription.add(
                    DataObservables.getAreaAnnouncements(areaId, 3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {
                                @Override
                                public void onCompleted() {
                                    if (loadCompleteListener != null) {
                                        loadCompleteListener.onLoadComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (loadCompleteListener != null) {
                                        loadCompleteListener.onLoadComplete();
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    // The cast assumes the observable emits AnnounceBean values.
                                    onAnnounceReceived((AnnounceBean) o);
                                }

                                public void onAnnounceReceived(AnnounceBean info) {
                                    showAnnounce(activity, info, viewGroup);
                                }
                            }));
        }
    }

    public View getAnnounceView() {
        return announceView;
    }

    /**
     * 显示公告
     *
     * @param activity
     * @param info     公告信息
     */
    final void showAnnounce(final Activity activity, final AnnounceBean info, final ViewGroup viewGroup) {
        // Checked again because the response can arrive after the activity has started finishing.
        if (!activity.isFinishing()) {
            if (viewGroup != null) {
                // A missing announcement or an id of 0 means there is nothing to show, so the else
                // branch removes any current view.
                if (info != null && info.getAnnonceId() != 0) {
                    // The key is built per announcement id, so closing announcement 17 stores
                    // "announceId17" as false and hides only that announcement, while an
                    // announcement with a new id still shows.
                    final String cacheKey = "announceId" + info.getAnnonceId();
                    if (announceView == null) {
                        announceView = announceViewCreator != null ? announceViewCreator.createView() : new AnnounceView(activity);
                    }
                    AnnounceView.OnAnnounceClickListener listener = new AnnounceView.OnAnnounceClickListener() {

                        @Override
                        public void onContentClick() {
                            String infoUrl = info.getAnnonceLinkUrl();
                            if (!TextUtils.isEmpty(infoUrl)) {
                                try {
                                    UrlDispatchEvent dispatchEvent = new UrlDispatchEvent(activity, infoUrl, false, 0);
                                    dispatchEvent.dispatch();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                JalvotraFundEnv.getActionRecord().record(5934, "" + info.getAnnonceId());
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            removeAnnounceView(viewGroup);
                            // The false stored here is read by the closable branch below on later
                            // loads, which keeps this announcement hidden.
                            CacheManager.putBoolean2(cacheKey, false);
                            // Cleared only after removal, because removeAnnounceView still needs
                            // the current view to detach it.
                            announceView = null;
                            JalvotraFundEnv.getActionRecord().record(5935);
                        }
                    };
                    // An announcement with canClose 0 never reads the cached close flag and is
                    // bound with false as its closable argument.
                    if (info.getCanClose() == 0) {
                        //如果不可关闭
                        announceView.bindAnnounce(info.getAnnonceTitle(), false, info.getShowType(), listener);
                    } else {
                        // Defaults to true, so an announcement that has never been closed is
                        // shown.
                        boolean shouldShow = CacheManager.getBoolean(cacheKey, true);
                        if (!shouldShow) {
                            if (announceView != null) {
                                removeAnnounceView(viewGroup);
                                announceView = null;
                            }
                            return;
                        }
                        announceView.bindAnnounce(info.getAnnonceTitle(), true, info.getShowType(), listener);
                    }
                    // Guarded by the added flag, so loading the same announcement again rebinds
                    // the existing view without inserting it a second time.
                    addAnnounceView(viewGroup);
                } else {
                    if (announceView != null) {
                        removeAnnounceView(viewGroup);
                        announceView = null;
                    }
                }
            }

        }
    }

    /** 增加公告View */
    public void addAnnounceView(ViewGroup viewGroup){
        // The guard keeps the container from getting a second copy; the flag is set even when
        // addListener does the work, so that listener is called only once per add.
        if(!added){
            if (addListener != null){
                addListener.onAdd();
            } else if(viewGroup instanceof ListView) {
                ((ListView) viewGroup).addHeaderView(announceView);
            } else {
                viewGroup.addView(announceView);
            }
            added = true;
        }
    }

    /** 移除公告View */
    public void removeAnnounceView(ViewGroup viewGroup){
        // Only a view that was added gets removed, and the flag is cleared even when
        // removeListener does the work.
        if(added){
            if (removeListener != null){
                removeListener.onRemove();
            } else if(viewGroup instanceof ListView) {
                ((ListView) viewGroup).removeHeaderView(announceView);
            } else {
                viewGroup.removeView(announceView);
            }
            added = false;
        }
    }


    /**
     * Lets the caller supply its own AnnounceView in place of the default constructor.
     */
    public interface IAnnounceViewCreator {
        AnnounceView createView();
    }

    public interface OnAnnounceViewAddListener{
        void onAdd();
    }

    public interface OnAnnounceViewRemoveListener{
        void onRemove();
    }



}
