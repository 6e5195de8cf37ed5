/*
 * Defines the contract between the view, presenter and repository of the forum home tab. The
 * repository hands back rx Observables for jz types, banner, topic, feeds, tickets, tips, follow
 * state and login state. The presenter consumes these and pushes results into the view's show and
 * set methods. The view exposes getters for the banner, topic, feeds, jz types and selected jz
 * type so the presenter can read them back. BBSHomeTabFragment builds one of each and forwards its
 * lifecycle to the presenter.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;

import java.util.List;

import rx.Observable;

public interface BBSHomeTabContract {

    /**
     * Typed by BBSBaseView with the presenter; the fragment calls setPresenter right after
     * creating the presenter.
     */
    interface BBSTipsTabView extends BBSBaseView<BBSTipsTabPresent> {

        void setEnabled(boolean enabled);

        void showFooterStatus(BBSFooterHolder.FooterStatus footerStatus);

        BBSFooterHolder.FooterStatus getFooterStatus();

        void showJzTypes(List<BBSJzTypeVO.DataBean> jzTypes);

        BBSJzTypeVO.DataBean getSelectedJzType();

        void selectTab(int tabIndex);

        void showTabAt(int position);

        void showJzType(BBSJzTypeVO.DataBean dataBean);

        void setRefreshing(boolean refreshing);

        void setFooterVisible(boolean visible);

        void showDarenTips(List<BBSTipsTabDarenData.DataBean> darenData);

        void showTopic(BBSTopic topic);

        void showFeeds(BBSHomeTabFeedsData feeds, boolean bAppend);

        void setLoadingMore(boolean loadingMore);

        void showPiaoDai(BBSPiaoDaiData.DataBean okTicket, View.OnClickListener onBackListener, View.OnClickListener onViewMyTicketListener);

        void showBanner(BBSBannerData bannerData);

        void showFeedTips(BBSHomeTabFeedsTipsData tabFeedsTipsData);

        /**
         * The fragment returns this view from onCreateView, so it must be ready before the
         * presenter's start runs in onViewCreated.
         */
        View getTabView();

        void setHeaderVisible(boolean visible);

        void setVisible(boolean visible);

        void setSwipeEnabled(boolean enable);

        void scrollToTop();

        /**
         * 加载中
         */
        void showLoading();

        /**
         * Also reached through BBSHomeTabFragment.refreshView, which does nothing else.
         */
        void hideLoading();

        /**
         * 显示空数据页面
         */
        void showEmpty();

        /**
         * 隐藏空数据页面
         */
        void hideEmpty();

        /**
         * 显示错误页面
         */
        void showRetry();

        /**
         * 隐藏错误页面
         */
        void hideRetry();

        void setEmptyState(boolean showToast);

        void setErrorState(boolean showToast);

        BBSBannerData getBanner();

        BBSTopic getTopic();

        BBSHomeTabFeedsData getFeeds();

        List<BBSJzTypeVO.DataBean> getJzTypes();
    }

    /**
     * The fragment calls start once its view exists and loadMore on every resume, including the
     * first. It calls onStopped from onStop, and reloadLoginState on both login and logout.
     */
    interface BBSTipsTabPresent extends BBSBasePresenter {

        void start();

        void refresh();

        void selectJzType(BBSJzTypeVO.DataBean selectedJz);

        void loadMore();

        Fragment getFragment();

        /**
         * Receives the fragment's hidden flag unchanged, so true means the tab has just been
         * hidden.
         */
        void onVisibilityChanged(boolean hidden);

        void onStopped();

        void onRetry();

        void loadData();

        /**
         * 登录状态发生变化，重新加载登录状态
         */
        void reloadLoginState();
    }

    /**
     * loadFeeds is the only load keyed by a selected jz type and a long offset. The other loads
     * take at most a refresh flag.
     */
    interface BBSTipsTabRepository {
        Observable<BBSJzTypeVO> loadJzTypes(boolean refresh);

        Observable<BBSBannerData> loadBanner(boolean refresh);

        Observable<BBSTopic> loadTopic(boolean refresh);

        Observable<BBSHomeTabFeedsData> loadFeeds(BBSJzTypeVO.DataBean selectedJz, long offset, boolean needsCache);

        Observable<BBSPiaoDaiData> loadPiaoDai();

        Observable<BBSHomeTabFeedsTipsData> loadFeedTips(boolean refresh);

        Observable<List<BBSTipsTabDarenData.DataBean>> loadDarenTips();

        Observable<Boolean> loadFollowState(boolean refresh);

        Observable<Boolean> observeLoginState();
    }
}
