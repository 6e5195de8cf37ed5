package com.jalvotra.financessdk.app.fragment;

import android.view.View;
import android.widget.ListView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.convenientbanner.ConvenientBanner;
import com.sdk.finances.http.model.BannerBean;
import com.sdk.finances.http.model.BannerListBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import unnamed.AndroidSchedulers;
import unnamed.BannerHolder;
import unnamed.FpDataService;
import unnamed.HolderProvider;
import unnamed.Logger3;
import unnamed.Observable;
import unnamed.SortableItem;
import unnamed.Subscriber;

/**
 * Adds a banner header above the list. Every BannerListBean that arrives replaces the whole banner
 * content in showBanners.
 */
public abstract class BannerFpListFragment extends FpListFragment {
	private ConvenientBanner banner;
	private ArrayList<SortableItem> bannerList = new ArrayList<SortableItem>();

	@Override
	protected void onSetupListView(ListView listView) {
		// Seeds bannerList with one entry before any data arrives. The same list instance is
		// handed to the banner below, and showBanners later clears and refills it in place.
		bannerList.add(SortableItem.create());
		View header = View.inflate(getActivity(), R.layout.fin_sdk_fund_banner_layout, null);
		banner = (ConvenientBanner) header.findViewById(R.id.vpBanner);
		banner.a(new int[]{R.drawable.fin_sdk_circle_pager_indicator, R.drawable.fin_sdk_circle_pager_indicator_selected});
		banner.a(ConvenientBanner.b.CENTER_HORIZONTAL);
		banner.a(new HolderProvider<BannerHolder>() {
			@Override
			public BannerHolder getHolder() {
				return new BannerHolder();
			}
		}, bannerList);
		// The banner is configured either way, but the header is attached only when fpListView
		// already exists.
		if (fpListView != null) {
			fpListView.addHeaderView(header);
		}
	}

	@Override
	protected void onPullRefreshBegin() {
		super.onPullRefreshBegin();
		// A pull refresh also reloads banners. refreshBanners stops the refresh indicator on both
		// success and error.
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
		dataSubscription.a(getMergedBannerSource()
				.c()
				.b(Schedulers.io())
				.a(AndroidSchedulers.mainThread())
				.a(new Subscriber() {
					@Override
					public void onNext(Object o) {
						handleBanners((BannerListBean) o);
					}

					@Override
					public void onCompleted() {
						Logger3.debug("FundFragment", "onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						// showBanners(null) returns early, so a failed load keeps whatever banners
						// are already shown.
						BannerFpListFragment.this.showBanners(null);
						Logger3.error("FundFragment", "onError: " + e);
					}

					public void handleBanners(BannerListBean bean) {
						Logger3.debug("FundFragment", "onNext:  type: " + bean.getDataType() + " " + bean);
						BannerFpListFragment.this.showBanners(bean.getBanners());
					}
				}));
	}

	protected void refreshBanners() {
		// Only source 3 is reloaded on refresh. The first two sources are fetched only by
		// loadBanners.
		dataSubscription.a(getRefreshBannerSource()
				.c(1L, TimeUnit.SECONDS)
				.a(new Subscriber() {
					@Override
					public void onNext(Object o) {
						handleRefreshBanners((BannerListBean) o);
					}

					@Override
					public void onCompleted() {
						Logger3.debug("FundFragment", "onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						BannerFpListFragment.this.stopRefreshLoading();
						Logger3.error("FundFragment", "onError: " + e);
					}

					public void handleRefreshBanners(BannerListBean bean) {
						Logger3.debug("FundFragment", "onNext:  type: " + bean.getDataType());
						// The loading indicator is stopped before showBanners. It is stopped even
						// when showBanners drops the data because the fragment is hidden.
						BannerFpListFragment.this.stopRefreshLoading();
						BannerFpListFragment.this.showBanners(bean.getBanners());
					}
				}));
	}

	/**
	 * Each bean this stream emits overwrites the banner list, so a later emission replaces an
	 * earlier one.
	 */
	protected Observable<BannerListBean> getMergedBannerSource() {
		return Observable.a(
				FpDataService.loadBanners(1),
				FpDataService.loadBanners(2),
				FpDataService.loadBanners(3));
	}

	protected Observable<BannerListBean> getRefreshBannerSource() {
		return FpDataService.loadBanners(3);
	}


	public void showBanners(ArrayList<BannerBean> banners) {
		// Data that arrives while the view is gone or hidden is dropped, not queued.
		if (!isFragmentAddedAndShown()) {
			return;
		}
		// A null or empty result keeps the current items and leaves the scroll state untouched.
		if (banners == null || banners.size() == 0) {
			return;
		}
		// This is the same call pauseBannerScroll makes, done before the shared list is cleared
		// and refilled.
		banner.b();
		bannerList.clear();
		for (BannerBean banner : banners) {
			SortableItem item = new SortableItem();
			// Field mapping: subtitle is the link URL, title the image URL, label the name and
			// level the id. Code that reads these items must use the same mapping.
			item.subtitle = banner.getAdvertLinkUrl();
			item.title = banner.getAdvertImgUrl();
			item.label = banner.getAdvertName();
			item.level = banner.getAdvertId();
			bannerList.add(item);
		}
		banner.a(bannerList);
		resumeBannerScroll();
	}

	public void pauseBannerScroll() {
		// banner exists only after onSetupListView, and show/hide callbacks may arrive before
		// that.
		if (banner != null) {
			banner.b();
		}
	}

	public void resumeBannerScroll() {
		if (banner != null) {
			// 4 * 1000L = 4000 ms, passed as a long.
			banner.a(4 * 1000L);
		}
	}
}
