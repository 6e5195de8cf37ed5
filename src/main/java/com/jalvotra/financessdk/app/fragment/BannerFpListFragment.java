/*
 * Adds an auto-turning image banner as the list header and keeps it filled from the server. When
 * display data is first set up, it subscribes to banners of data types 1, 2 and 3 in turn. Each
 * pull-to-refresh fetches type 3 again after a one-second delay and stops the refresh indicator.
 * Both paths end in showBanners, which rebuilds the one bannerList shared with the banner widget,
 * and page turning follows the fragment's show and hide callbacks.
 */
package com.jalvotra.financessdk.app.fragment;

import com.sdk.finances.http.DataObservables;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscriber;

import rx.Observable;

import com.jalvotra.financessdk.data.BannerInfo;

import android.view.View;
import android.widget.ListView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.convenientbanner.BannerImageHolder;
import com.jalvotra.financessdk.widget.convenientbanner.ConvenientBanner;
import com.jalvotra.financessdk.widget.convenientbanner.holder.CBViewHolderCreator;
import com.sdk.finances.http.model.BannerBean;
import com.sdk.finances.http.model.BannerListBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import com.jalvotra.financessdk.utils.SDKLog;

public abstract class BannerFpListFragment extends FpListFragment {
	private ConvenientBanner banner;
	/**
	 * The same list instance is handed to the banner in setPages; showBanners clears and refills
	 * it in place before passing it again through setItems.
	 */
	private ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();

	@Override
	protected void onSetupListView(ListView listView) {
		// One empty placeholder item gives the banner a page to show before any server data
		// arrives.
		bannerList.add(BannerInfo.newInstance());
		View header = View.inflate(getActivity(), R.layout.fin_sdk_fund_banner_layout, null);
		banner = (ConvenientBanner) header.findViewById(R.id.vpBanner);
		banner.setPageIndicator(new int[]{R.drawable.fin_sdk_circle_pager_indicator, R.drawable.fin_sdk_circle_pager_indicator_selected});
		banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
			@Override
			public BannerImageHolder createHolder() {
				return new BannerImageHolder();
			}
		}, bannerList);
		if (fpListView != null) {
			fpListView.addHeaderView(header);
		}
	}

	@Override
	protected void onPullRefreshBegin() {
		super.onPullRefreshBegin();
		refreshBanners();
	}

	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
		resumeBannerScroll();
	}

	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
		pauseBannerScroll();
	}

	@Override
	protected void onInitDisplayData() {
		super.onInitDisplayData();
		loadBanners();
	}

	protected void loadBanners() {
		// concat subscribes to the three sources one after another, so the banner can be rebuilt
		// up to three times; distinctUntilChanged drops an emission equal to the one just before
		// it.
		dataSubscription.add(getMergedBannerSource()
				.distinctUntilChanged()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						handleBanners((BannerListBean) o);
					}

					@Override
					public void onCompleted() {
						SDKLog.debug("FundFragment", "onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						// Passing null makes showBanners return at once, so the pages already
						// shown stay in place.
						BannerFpListFragment.this.showBanners(null);
						SDKLog.error("FundFragment", "onError: " + e);
					}

					public void handleBanners(BannerListBean bean) {
						SDKLog.debug("FundFragment", "onNext:  type: " + bean.getDataType() + " " + bean);
						BannerFpListFragment.this.showBanners(bean.getBanners());
					}
				}));
	}

	protected void refreshBanners() {
		// The refreshed set is held back one second before it reaches the main thread, where the
		// refresh indicator is stopped and the banner rebuilt.
		dataSubscription.add(getRefreshBannerSource()
				.delay(1L, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						handleRefreshBanners((BannerListBean) o);
					}

					@Override
					public void onCompleted() {
						SDKLog.debug("FundFragment", "onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						BannerFpListFragment.this.stopRefreshLoading();
						SDKLog.error("FundFragment", "onError: " + e);
					}

					public void handleRefreshBanners(BannerListBean bean) {
						SDKLog.debug("FundFragment", "onNext:  type: " + bean.getDataType());
						BannerFpListFragment.this.stopRefreshLoading();
						BannerFpListFragment.this.showBanners(bean.getBanners());
					}
				}));
	}

	protected Observable<BannerListBean> getMergedBannerSource() {
		return Observable.concat(
				DataObservables.getBanners(1),
				DataObservables.getBanners(2),
				DataObservables.getBanners(3));
	}

	protected Observable<BannerListBean> getRefreshBannerSource() {
		return DataObservables.getBanners(3);
	}


	public void showBanners(ArrayList<BannerBean> banners) {
		// Results that arrive while the fragment is detached, hidden or without a view are
		// dropped, and a null or empty list is ignored, so the current pages are kept.
		if (!isFragmentAddedAndShown()) {
			return;
		}
		if (banners == null || banners.size() == 0) {
			return;
		}
		banner.stopTurning();
		bannerList.clear();
		// The loop variable shadows the banner field: inside the loop it is the server bean, and
		// after the loop banner is the widget again.
		for (BannerBean banner : banners) {
			BannerInfo item = new BannerInfo();
			item.targetUrl = banner.getAdvertLinkUrl();
			item.imageUrl = banner.getAdvertImgUrl();
			item.name = banner.getAdvertName();
			item.advertId = banner.getAdvertId();
			bannerList.add(item);
		}
		banner.setItems(bannerList);
		resumeBannerScroll();
	}

	public void pauseBannerScroll() {
		if (banner != null) {
			banner.stopTurning();
		}
	}

	public void resumeBannerScroll() {
		if (banner != null) {
			// Interval is 4 * 1000 = 4000 ms; the null check covers calls made before
			// onSetupListView has created the widget.
			banner.startTurning(4 * 1000L);
		}
	}
}
