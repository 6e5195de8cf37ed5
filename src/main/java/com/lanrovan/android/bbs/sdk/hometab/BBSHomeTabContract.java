/*
 * Declares the roles of the home tab. The presenter reacts to fragment lifecycle and user actions
 * (refresh, reload, load more, sign, search, protocol consent) and asks the repository for each
 * section as an Observable. It pushes the results into the view, which keeps the current data of
 * every section so the presenter can read it back. Most repository reads take fromCache, so each
 * can be asked for a cached copy or a fresh one. refresh() reports once everything in flight has
 * finished.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;

import rx.Observable;

/**
 * Contract of the home tab: the fragment creates one view, one presenter and one repository and
 * wires them together.
 */
public interface BBSHomeTabContract {

    interface BBSHomeTabView extends BBSBaseView<BBSHomeTabPresenter> {

        View createView();

        /**
         * showPiaodai takes two listeners, one for tapping the image and one for closing.
         */
        void showPiaodai(BBSPiaoDaiData.DataBean data, View.OnClickListener clickImg, View.OnClickListener clickClose);

        void setPiaodaiVisibility(int visibility);

        void scrollToTop();

        void setSignStatus(boolean sign);

        /**
         * Each section (topic, tags, feeds, feed tips) has its own setter and loading flag, so
         * each shows its own loading state.
         */
        void setTopic(BBSTopic topic);

        BBSTopic getTopic();

        void setTopicLoading(boolean loading);

        void setTagData(BBSHomeTabTagData data);

        BBSHomeTabTagData getTagData();

        void setTagLoading(boolean loading);

        void setFeedsData(BBSHomeTabFeedsData data);

        BBSHomeTabFeedsData getFeedsData();

        void setFeedsLoading(boolean loading);

        void showRefreshing();

        void hideRefreshing();

        /**
         * The footer status lives in the view and can be read back, so the load-more state stays
         * with the list it describes.
         */
        void setFooterStatus(BBSFooterHolder.FooterStatus status);

        BBSFooterHolder.FooterStatus getFooterStatus();

        void notifyDataChanged();

        void setFeedsTips(BBSHomeTabFeedsTipsData tipsData);

        void setFeedsTipsLoading(boolean loading);

        void showUpdateTip(int count);

        void setUnreadCount(int count);

        void setTipsVisible(boolean visible);

        void setClassVisible(boolean visible);

        void checkProtocolStatus(boolean show);

        void collapsePostAnimation();
    }

    interface BBSHomeTabPresenter extends BBSBasePresenter {

        void start();

        Activity getActivity();

        Fragment getFragment();

        void openSearch();

        void sign();

        void onResume();

        void scrollToTop();

        void onHiddenChanged(boolean hidden);

        void refresh();

        void reload();

        void loadMore();

        void agreeProtocol();
    }

    interface BBSHomeTabRepository {

        /**
         * Guards the view's feed and tag lists while results are merged into them.
         */
        Object LOCK = new Object();

        Observable<Boolean> getSignState(boolean fromCache);

        Observable<BBSTopic> getTopic(boolean fromCache);

        Observable<BBSHomeTabTagData> getTagData(boolean fromCache);

        Observable<BBSHomeTabFeedsTipsData> getTipsData(boolean fromCache);

        Observable<BBSHomeTabFeedsData> getFeedsData(boolean fromCache);

        /**
         * Later feed pages are requested by a numeric cursor rather than a page number.
         */
        Observable<BBSHomeTabFeedsData> loadMoreFeeds(long cursor);

        /**
         * Emits once, when all pending requests have finished: whether all of them succeeded.
         */
        Observable<Boolean> refresh();

        Observable<BBSPiaoDaiData> getPiaoDaiData();
    }
}
