/*
 * Declares the roles of the tips tab. The presenter handles lifecycle (resume, pause, hidden
 * changes) and user actions (reload, refresh, load more, choosing a question type). It requests
 * each section from the repository as an Observable and fills the view. The view keeps the banner,
 * the feeds, the question types and the selected type, so the presenter can read them back. Feeds
 * are always requested for a question type, and later pages continue from a pageVar string.
 */
package com.lanrovan.android.bbs.sdk.tipstab;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;

import java.util.List;

import rx.Observable;

/**
 * Contract of the tips (锦囊) tab: the fragment creates one view, one presenter and one
 * repository and wires them together.
 */
public interface BBSTipsTabContract {

    interface BBSTipsTabView extends BBSBaseView<BBSTipsTabPresent> {

        View getView();

        void setGreyMode(boolean greyMode);

        void notifyDataChanged();

        void scrollToTop();

        void showPiaodai(BBSPiaoDaiData.DataBean data, View.OnClickListener imageClickListener, View.OnClickListener hideListener);

        void setPiaodaiVisibility(int visibility);

        BBSBannerData getBannerData();

        void setBannerData(BBSBannerData data);

        void setBannerLoading(boolean loading);

        BBSTipsTabFeedsData getFeedsData();

        void setFeedsData(BBSTipsTabFeedsData data, boolean showDarenTitleForFeeds);

        void setFeedsLoading(boolean loading);

        /**
         * Unlike the other sections, the daren list is set as a bare list of items.
         */
        void setDarenData(List<BBSTipsTabDarenData.DataBean> data);

        void setDarenLoading(boolean loading);

        void setFooterStatus(BBSFooterHolder.FooterStatus status);

        BBSFooterHolder.FooterStatus getFooterStatus();

        void showRefresh();

        void hideRefresh();

        void setQuestionTypes(List<BBSQuestionType.DataBean> types);

        void setQuestionType(BBSQuestionType.DataBean type);

        BBSQuestionType.DataBean getQuestionType();

        List<BBSQuestionType.DataBean> getQuestionTypes();

        void scrollToTypeBar();

        void setButtonCount(int count);

        void setSignStatus(boolean signed);

        void startPostAnimation();
    }

    interface BBSTipsTabPresent extends BBSBasePresenter {

        void start();

        void reload();

        void refresh();

        void loadMore();

        void onHiddenChanged(boolean hidden);

        void onTypeSelected(BBSQuestionType.DataBean type);

        Fragment getFragment();

        void onResume();

        void onPause();
    }

    interface BBSTipsTabRepository {

        /**
         * Reads that take fromCache can be asked for a cached or a fresh copy; getFeedsPage,
         * getDarenList and getPiaoDai take no such flag.
         */
        Observable<BBSBannerData> getBannerData(boolean fromCache);

        Observable<BBSTipsTabFeedsData> getFeeds(BBSQuestionType.DataBean dataBean, boolean fromCache);

        /**
         * Later pages are keyed by a pageVar string together with the selected type.
         */
        Observable<BBSTipsTabFeedsData> getFeedsPage(BBSQuestionType.DataBean dataBean, String pageVar);

        Observable<BBSQuestionType> getQuestionTypes(boolean fromCache);

        /**
         * Emits once, when all pending requests have finished: whether all of them succeeded.
         */
        Observable<Boolean> awaitCompletion();

        Observable<List<BBSTipsTabDarenData.DataBean>> getDarenList();

        Observable<Boolean> getSignInState(boolean fromCache);

        Observable<BBSPiaoDaiData> getPiaoDai();
    }
}
