/*
 * Fetches an area announcement off the main thread and shows it as a bulletin view inside a
 * container the caller supplies, with optional callbacks that replace the default view creation,
 * attach and detach steps. requestAndShow subscribes to the data source and hands each received
 * bean to showAnnouncement. showAnnouncement creates the view once, binds it, and attaches it only
 * when it was just created. A cached flag for each announcement keeps a closed, closable bulletin
 * hidden on later requests. announceView is the state shared by show, close and detach.
 */
package unnamed;

import com.jalvotra.financessdk.UrlDispatchEvent;

import com.sdk.finances.http.DataObservables;

import rx.subscriptions.CompositeSubscription;


import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.SDKLog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.widget.bulletin.AnnounceView;
import com.sdk.finances.http.model.AnnounceBean;

import rx.schedulers.Schedulers;

public class AnnounceBulletinManager {
    /**
     * Null until an announcement is first shown, and reset to null whenever the bulletin is
     * removed, so the next show builds and attaches a fresh view.
     */
    private AnnounceView announceView;
    private Attacher attacher ;
    private Detacher detacher ;
    private ViewProvider viewProvider ;
    private CompletionListener completionListener ;

    /**
     * When set, supplies the bulletin view instead of a default AnnounceView built from the
     * activity.
     */
    public interface ViewProvider {
        AnnounceView createView() ;
    }

    /**
     * When set, replaces the default attach step entirely; it receives no container, so it must
     * place the view itself, for example through getView.
     */
    public interface Attacher {
        void attach() ;
    }

    /**
     * Counterpart of Attacher, used for every removal, including close clicks and empty data.
     */
    public interface Detacher {
        void detach() ;
    }

    /**
     * Fired once the request stream ends, whether it completed or failed.
     */
    public interface CompletionListener {
        void onComplete() ;
    }
    
    public void setViewProvider(ViewProvider vp) {
        this.viewProvider = vp ;
    }

    public void setAttacher(Attacher a) {
        this.attacher = a ;
    }

    public void setDetacher(Detacher d) {
        this.detacher = d ;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener ;
    }

    /**
     * Does nothing if the activity is null or finishing or any reference argument is null. The
     * request runs on the io scheduler and delivers on the main thread, so the view work in the
     * callbacks happens on the UI thread. The subscription joins the composite so the caller can
     * cancel it together with the rest.
     */
    public void requestAndShow(final Activity activity, CompositeSubscription subscription , int announceType, final ViewGroup containerView) {
        if (activity == null ||  activity.isFinishing() || subscription == null || containerView == null) {
            return;
        }

        subscription.add(DataObservables.getAreaAnnouncements(announceType, 3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object t) {
                        onAnnounceReceived((AnnounceBean) t);
                    }

                    @Override
                    public void onCompleted() {
                        if(JalvotraFundEnv.isDebugMode()) {
                            SDKLog.debug("test","onCompleted");
                        }
                        if (null != completionListener) {
                            completionListener.onComplete() ;
                        }
                    }

                    @Override
                    public void onError(Throwable errorMsg) {
                        // The error is only logged; the listener still fires, so callers cannot
                        // tell failure from success.
                        SDKLog.error("test", "onError: " + errorMsg);
                        if (null != completionListener) {
                            completionListener.onComplete() ;
                        }
                    }

                    public void onAnnounceReceived(AnnounceBean annonceBean) {
                        showAnnouncement(activity, annonceBean, containerView) ;
                    }
                }));
    }

    /**
     * Returns null before anything is shown or after the bulletin has been removed.
     */
    public View getView() {
       return this.announceView ;
    }

    private void showAnnouncement(final Activity activity, final AnnounceBean bean, final ViewGroup containerView) {
        if (activity.isFinishing() || containerView == null) {
            return;
        }
        boolean newAttach = false ;
        // A null bean or an id of 0 counts as no announcement, so any bulletin already on screen
        // is removed.
        if (bean == null || bean.getAnnonceId() == 0) {
            SDKLog.info("test", "no bulletin data");

            if (null != this.announceView) {
                detachView(containerView) ;
                this.announceView = null ;
            }
            return;
        }

        // Example: id 42 gives the key announceId42; the cached flag under it defaults to true and
        // is set to false only by a close click.
        final String annonceCacheKey = "announceId" + bean.getAnnonceId();
        if (null == this.announceView) {
            this.announceView = (null != this.viewProvider) ? this.viewProvider.createView() : new AnnounceView(activity) ;
            // Only a newly created view is attached at the end; a reused view is just rebound, so
            // repeated emissions do not add it twice.
            newAttach = true ;
        }

        AnnounceView.OnAnnounceClickListener listener = new AnnounceView.OnAnnounceClickListener() {
            @Override
            public void onContentClick() {
                String urlStr = bean.getAnnonceLinkUrl() ;
                if (!TextUtils.isEmpty(urlStr)) {
                    try {
                        // Dispatch failures are printed and swallowed, so both click records below
                        // are still written.
                        new UrlDispatchEvent(activity, urlStr, false, 0).dispatch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JalvotraFundEnv.getActionRecord().record(5934) ;
                    JalvotraFundEnv.getActionRecord().record("client_click_bulletin");
                }
            }

            @Override
            public void onCloseClick() {
                detachView(containerView) ;
                // Remembers the close for this announcement id, so the closable branch hides it on
                // later requests. Nulling the view means a different announcement starts over with
                // a new view.
                FinanceCache.putBoolean(annonceCacheKey, false);
                announceView = null ;
                JalvotraFundEnv.getActionRecord().record(5935);
                JalvotraFundEnv.getActionRecord().record("client_close_bulletin");
            }
        };

        if (bean.getCanClose() == 0) {  //1可关闭
            this.announceView.bindAnnounce(bean.getAnnonceTitle(), false, bean.getShowType(), listener);
        } else {
            // A false flag means the user closed this id earlier, so any current view is removed
            // instead of rebound.
            if (!FinanceCache.getBoolean(annonceCacheKey, true)) {
                if (null != this.announceView) {
                    detachView(containerView) ;
                    announceView = null ;
                }
                return;
            }
            this.announceView.bindAnnounce(bean.getAnnonceTitle(), true, bean.getShowType(), listener);
        }

        if (newAttach) {
            attachView(containerView) ;
        }
    }

    private void attachView(ViewGroup containerView) {
        if (null != this.attacher) {
            this.attacher.attach() ;
        } else {
            // A ListView takes the bulletin as a header row rather than a child, and detachView
            // mirrors this choice.
            if (containerView instanceof ListView) {
                ((ListView) containerView).addHeaderView(this.announceView);
            } else {
                containerView.addView(this.announceView) ;
            }
        }
    }
    
    private void detachView(ViewGroup containerView) {
        if (null != this.detacher) {
            this.detacher.detach() ;
        } else {
            if (containerView instanceof ListView) {
                ((ListView) containerView).removeHeaderView(this.announceView);
            } else {
                containerView.removeView(this.announceView) ;
            }
        }
    }
}
