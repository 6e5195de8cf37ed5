/*
 * Builds the position detail list for one tab. Position data arrives through Rx observables, is
 * flattened into typed DisplayItems and is drawn by PositionDetailAdapter. The first load merges
 * three position requests, with second arguments 1, 2 and 3, while a refresh sends only the one
 * with 3. When the "dataType" argument is 2, each position result is zipped with a MipNumBean into
 * a PositionDataWrapper so that the plan count travels with it. updateFpListData then picks the
 * loading, empty or list layout and may put a plan button, a spacer and an AdInfo banner near the
 * top.
 */
package com.jalvotra.financessdk.app.fragment;

import com.sdk.finances.http.DataObservables;

import rx.functions.Func2;

import rx.Observable;


import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.NumUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.widget.FpFundPositionHeadView;
import com.jalvotra.financessdk.widget.FpPositionDetailItemView;
import com.jalvotra.financessdk.widget.FpPositionSectionDetailItemView;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.MipNumBean;

import java.util.ArrayList;

import unnamed.FinanceCache;
import unnamed.DeviceUtils;
import unnamed.ViewHolder;

/**
 * 分栏--定期详情
 * 分栏--基金持仓详情
 * 
 */
public class PositionDetailFragment extends FpListFragment {

	/**
	 * Carries its classify's name next to the item. onConvertRawDataToDisplayItems creates one
	 * only for the first product of a group whose type maps to 1000, because later products are
	 * switched to type 900.
	 */
	public static class GroupedDisplayItem extends DisplayItem {
		private String groupName;

		public GroupedDisplayItem(int itemType, Object data, String groupName) {
			super(itemType, data);
			this.groupName = groupName;
		}

		public String getGroupName() {
			return groupName;
		}
	}

	public class PositionDetailAdapter extends FpListAdapter {
		/**
		 * Shows the plan count. With aipNum 3, tvTxtNum shows "3", tvTxtStart is visible and the
		 * fixed suffix follows. With 0, both are hidden and tvTxtEnd shows desc, or a default text
		 * if desc is empty.
		 */
		protected View createFixedButtonView(View view, ViewGroup container, final DisplayItem item) {
			int viewType = 1200;
			int currType = -1;
			// A recycled view is reused only if its R.id.fin_sdk_view_type tag matches this
			// builder's type. Every builder in this adapter follows the same check.
			if (view != null && view.getTag(R.id.fin_sdk_view_type) != null) {
				currType = (Integer) view.getTag(R.id.fin_sdk_view_type);
			}
			// Passing null makes ViewHolder inflate a new layout, so a recycled view of another
			// type is never bound with ids it does not have.
			view = (viewType == currType) ? view : null;

			MipNumBean mipBean = (MipNumBean) item.getData();
			View fixedView = ViewHolder.get(container.getContext(), view, container, R.layout.fin_sdk_fund_fixed_button)
					.setViewTag(R.id.fin_sdk_view_type, viewType)
					.setText(R.id.tvTxtNum, String.valueOf(mipBean.getAipNum()))
					.setText(R.id.tvTxtEnd,
							mipBean.getAipNum() > 0 ? "个定投计划" : (TextUtils.isEmpty(mipBean.getDesc()) ? "您还没有定投计划" : mipBean
									.getDesc()))
					.setVisible(R.id.tvTxtNum, mipBean.getAipNum() > 0).setVisible(R.id.tvTxtStart, mipBean.getAipNum() > 0)
					.getConvertView();
			fixedView.setOnClickListener(createAipClickListener());
			return fixedView;
		}

		/**
		 * Draws the banner built by AdInfo.buildAdInfo. Tapping ivClose hides it for good, and
		 * tapping the banner opens its page.
		 */
		protected View createAdInfoView(View view, ViewGroup container, final DisplayItem item) {
			int viewType = 1300;
			int currType = -1;
			if (view != null && view.getTag(R.id.fin_sdk_view_type) != null) {
				currType = (Integer) view.getTag(R.id.fin_sdk_view_type);
			}
			view = (viewType == currType) ? view : null;

			final AdInfo adInfo = (AdInfo) item.getData();
			View adInfoView = ViewHolder.get(container.getContext(), view, container, R.layout.fin_sdk_fund_position_ad_info)
					.setViewTag(R.id.fin_sdk_view_type, viewType).setText(R.id.tvADDes, adInfo != null ? adInfo.adText : "")
					.setOnClickListener(R.id.ivClose, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (adInfo != null) {
								ProfileUser userPrefs = new ProfileUser(JalvotraFundEnv.getAppContext());
								// The key ends with adId, so closing one banner leaves the other
								// id free to appear. buildAdInfo reads this same key and returns
								// null once it is set.
								userPrefs.edit().putBoolean("key_fund_ad_close_mark" + adInfo.adId, true).apply();
								// Removes the banner at once, because the stored mark only takes
								// effect the next time the list is built.
								removeItem(item);
							}
						}
					}).getConvertView();
			adInfoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adInfo != null) {
						Intent intent = new Intent(v.getContext(), WebBaseActivity.class);
						intent.putExtra("from_url", adInfo.adUrl);
						startActivity(intent);
					}
				}
			});
			return adInfoView;
		}

		@Override
		protected View createDefaultView(int viewType, View convertView, ViewGroup container, DisplayItem item) {
			// Type 900, which is given to every product after the first in a group, has no case of
			// its own and falls to the default row view.
			switch (viewType) {
			case 800:
				return createFundPositionHeadView(convertView, container, item);
			case 1000:
				return createSectionDetailItemView(convertView, container, item);
			case 1100:
				return createShortDividerView(convertView, container);
			case 1200:
				return createFixedButtonView(convertView, container, item);
			case 1300:
				return createAdInfoView(convertView, container, item);
			default:
				return createPositionDetailItemView(convertView, container, item);
			}
		}

		@Override
		protected View createEmptyView(View view, ViewGroup container, DisplayItem item) {
			// Both branches inflate the same empty layout under tag 400 and differ only in which
			// parts are shown.
			int viewType = 400;
			int currType = -1;
			if (view != null && view.getTag(R.id.fin_sdk_view_type) != null) {
				currType = (Integer) view.getTag(R.id.fin_sdk_view_type);
			}
			view = (viewType == currType) ? view : null;

			// 可显示基金定投数及按钮的空状态布局
			if (item.getData() != null && item.getData() instanceof MipNumBean) {
				// Reached when updateFpListData passes a MipNumBean, which happens only when a
				// plan URL is set. The header values are set to "0.00" and tvText1 is hidden.
				MipNumBean mipNum = (MipNumBean) item.getData();
				return ViewHolder.get(container.getContext(), view, container, R.layout.fin_sdk_position_detail_empty)
						.setViewTag(R.id.fin_sdk_view_type, viewType)
						.setText(R.id.tvTxtNum, String.valueOf(mipNum.getAipNum()))
						.setText(
								R.id.tvTxtEnd,
								mipNum.getAipNum() > 0 ? "个定投计划" : (TextUtils.isEmpty(mipNum.getDesc()) ? "您还没有定投计划" : mipNum
										.getDesc()))
						.setVisible(R.id.tvTxtNum, mipNum.getAipNum() > 0)
						.setVisible(R.id.tvTxtStart, mipNum.getAipNum() > 0)
						.setOnClickListener(R.id.layoutFundFixedButton, createAipClickListener()).setText(R.id.tvTitleName, "0.00")
						.setText(R.id.tvText3, "0.00").setVisible(R.id.tvText1, false).setVisible(R.id.layoutFundFixedButton, true)
						.setVisible(R.id.layoutFundPositionHeader, true).setVisible(R.id.vHeaderDivider, true)
						.setVisible(R.id.vHeaderSpace, false).getConvertView();
			}

			// 无投资期数/基数/按钮的空状态
			return ViewHolder.get(container.getContext(), view, container, R.layout.fin_sdk_position_detail_empty)
					.setViewTag(R.id.fin_sdk_view_type, viewType).setVisible(R.id.layoutFundFixedButton, false)
					.setVisible(R.id.layoutFundPositionHeader, false).setVisible(R.id.vHeaderDivider, false)
					.setVisible(R.id.vHeaderSpace, true).getConvertView();
		}

		/**
		 * Divider placed between two products of the same group, matching the 1100 items added in
		 * onConvertRawDataToDisplayItems.
		 */
		protected View createShortDividerView(View view, ViewGroup container) {
			int viewType = 1100;
			int currType = -1;
			if (view != null && view.getTag(R.id.fin_sdk_view_type) != null) {
				currType = (Integer) view.getTag(R.id.fin_sdk_view_type);
			}
			view = (viewType == currType) ? view : null;

			return ViewHolder.get(container.getContext(), view, container, R.layout.fin_sdk_list_short_divider)
					.setViewTag(R.id.fin_sdk_view_type, viewType).getConvertView();
		}

		/**
		 * A view is reused only if it is already a head view, and both paths bind the item.
		 */
		protected View createFundPositionHeadView(View convertView, ViewGroup container, DisplayItem item) {
			return convertView instanceof FpFundPositionHeadView ? ((FpFundPositionHeadView) convertView).bind(item)
					: new FpFundPositionHeadView(container).bind(item);
		}

		protected View createPositionDetailItemView(View convertView, ViewGroup container, DisplayItem item) {
			return convertView instanceof FpPositionDetailItemView ? ((FpPositionDetailItemView) convertView).bind(item)
					: new FpPositionDetailItemView(container).bind(item);
		}

		protected View createSectionDetailItemView(View convertView, ViewGroup container, DisplayItem item) {
			return convertView instanceof FpPositionSectionDetailItemView ? ((FpPositionSectionDetailItemView) convertView)
					.bind(item) : new FpPositionSectionDetailItemView(container).bind(item);
		}

		/**
		 * Logs two click events, then opens fundAipUrl. The URL is read from FinanceCache at click
		 * time, not when the listener is created.
		 */
		private OnClickListener createAipClickListener() {
			return new OnClickListener() {
				@Override
				public void onClick(View v) {
					JalvotraFundEnv.getActionRecord().record(50051);
					JalvotraFundEnv.getActionRecord().record("client_position_click_schedule_records");

					Intent intent = new Intent(v.getContext(), WebBaseActivity.class);
					intent.putExtra("from_url", FinanceCache.getSwitchModel().fundAipUrl);
					startActivity(intent);
				}
			};
		}
	}

	/**
	 * 包装分栏数据及定投数量
	 * 
	 */
	static class PositionDataWrapper extends FpTabDataBean {
		/**
		 * May be null. Every override below checks for that and falls back to null, "", 0 or doing
		 * nothing.
		 */
		private final FpTabDataBean wrappedData;
		private final MipNumBean mipNum;

		/**
		 * The overridden getters and setters delegate to wrappedData, so they never use the state
		 * this object inherits from FpTabDataBean.
		 */
		public PositionDataWrapper(FpTabDataBean wrappedData, MipNumBean mipNum) {
			super();
			this.wrappedData = wrappedData;
			this.mipNum = mipNum;
		}

		public MipNumBean getMipNum() {
			return mipNum;
		}

		@Override
		public ArrayList<FpClassifyBean> getClassifies() {
			return wrappedData == null ? null : wrappedData.getClassifies();
		}

		@Override
		public String getDesc() {
			return wrappedData == null ? "" : wrappedData.getDesc();
		}

		@Override
		public void setDataType(int dataType) {
			if (wrappedData != null) {
				wrappedData.setDataType(dataType);
			}
		}

		@Override
		public void setTimestamp(long timestamp) {
			if (wrappedData != null) {
				wrappedData.setTimestamp(timestamp);
			}
		}

		@Override
		public void setServerTimestamp(long timeInMills) {
			if (wrappedData != null) {
				wrappedData.setServerTimestamp(timeInMills);
			}
		}

		@Override
		public int getDataType() {
			return wrappedData == null ? 0 : wrappedData.getDataType();
		}

		@Override
		public long getTimestamp() {
			return wrappedData == null ? 0 : wrappedData.getTimestamp();
		}

		@Override
		public long getServerTimestamp() {
			return wrappedData == null ? 0 : wrappedData.getServerTimestamp();
		}

		@Override
		public long getTtl() {
			return wrappedData == null ? 0 : wrappedData.getTtl();
		}

		@Override
		public void setTtl(long ttl) {
			if (wrappedData != null) {
				wrappedData.setTtl(ttl);
			}
		}

		/**
		 * Combiner for Observable.zip: each pair of position data and plan count becomes one
		 * wrapper.
		 */
		public static Func2<FpTabDataBean, MipNumBean, FpTabDataBean> createWrapperFactory() {
			return new Func2<FpTabDataBean, MipNumBean, FpTabDataBean>() {
				@Override
				public FpTabDataBean call(FpTabDataBean data, MipNumBean mipData) {
					return new PositionDataWrapper(data, mipData);
				}
			};
		}
	}

	/**
	 * 货币基金运营广告信息
	 * 
	 */
	static class AdInfo {
		/**
		 * Package-private so that createAdInfoView can read the id, text and URL directly.
		 */
		String adId;
		String adText;
		String adUrl;

		AdInfo(String id, String text, String url) {
			adId = id;
			adText = text;
			adUrl = url;
		}

		/**
		 * Returns null if fundInfo is null, if either number cannot be used, if the user already
		 * closed the chosen banner, or in the cases checked below. Otherwise it picks one of two
		 * banners from the ratio text3 / (title - text3).
		 */
		public static AdInfo buildAdInfo(FpItemBean fundInfo) {
			if (fundInfo == null) {
				return null;
			}

			Double avgIncome7Day = NumUtil.parseDouble(fundInfo.getTitle());
			Double yestodayIncome10w = NumUtil.parseDouble(fundInfo.getText3());
			// A null parse result, a title of 0, or a title equal to text3 (which would make the
			// divisor zero) gives no banner.
			if (avgIncome7Day == null || avgIncome7Day.doubleValue() == Double.NaN || avgIncome7Day == 0 || yestodayIncome10w == null
					|| yestodayIncome10w.doubleValue() == Double.NaN || (avgIncome7Day - yestodayIncome10w) == 0) {
				return null;
			}

			Double incomeTrend = yestodayIncome10w / (avgIncome7Day - yestodayIncome10w);

			if (incomeTrend.doubleValue() == Double.NaN) {
				return null;
			}

			AdInfo info = null;
			// Example: title 2.5 and text3 0.5 give 0.5 / 2.0 = 0.25, which is above -0.006, so id
			// "2" is chosen. Title 1.0 and text3 2.0 give 2.0 / -1.0 = -2.0, so id "1" is chosen.
			if (incomeTrend > -0.006) {
				info = new AdInfo("2", "想要赚更多？看看「最值得投资的基金」有哪些", "https://fund.example/page/2155?a_f=014_FundMkting_zzdtzjj");
			} else {
				info = new AdInfo("1", "失血过多？点此查看「买基赚钱」的正确姿势", "https://fund.example/page/2132?a_f=014_FundMkting_zqzs");
			}

			ProfileUser userPrefs = new ProfileUser(JalvotraFundEnv.getAppContext());
			// Reads the mark that the ivClose click in createAdInfoView writes for this id.
			boolean closed = userPrefs.getBoolean("key_fund_ad_close_mark" + info.adId, false);

			return closed ? null : info;
		}
	}

	@Override
	protected void recordItemClickAction(String itemType) {
		// A dataType of 1 logs one pair of events. Any other value, including 0 when the key is
		// missing, logs the other pair.
		if (1 == getDataTypeFromArguments()) {
			JalvotraFundEnv.getActionRecord().record(5948, itemType);
			JalvotraFundEnv.getActionRecord().record("client_position_click_period_product_detail", DeviceUtils.buildEventMap(itemType));
		} else {
			JalvotraFundEnv.getActionRecord().record(5952, itemType);
			JalvotraFundEnv.getActionRecord().record("client_position_click_fund_position_detail", DeviceUtils.buildEventMap(itemType));
		}
	}

	@Override
	protected FpListAdapter onCreateFpListAdapter() {
		return new PositionDetailAdapter();
	}

	@Override
	protected Observable<FpTabDataBean> onBuildInitDataObservable() {
		Observable<FpTabDataBean> ob0 = DataObservables.getPositionsByClassify(getTabIdFromArguments(), 1);
		Observable<FpTabDataBean> ob1 = DataObservables.getPositionsByClassify(getTabIdFromArguments(), 2);
		Observable<FpTabDataBean> ob2 = DataObservables.getPositionsByClassify(getTabIdFromArguments(), 3);

		// merge forwards each result as its source emits it, in order of arrival rather than in
		// argument order.
		Observable<FpTabDataBean> initObservable = Observable.merge(ob0, ob1, ob2);

		// 基金型需要查询定投
		if (2 == getDataTypeFromArguments()) {
			Observable<MipNumBean> mipOb0 = DataObservables.getMipNum(1);
			Observable<MipNumBean> mipOb1 = DataObservables.getMipNum(2);
			Observable<MipNumBean> mipOb2 = DataObservables.getMipNum(3);

			// zip pairs results by position, the first position result with the first plan count
			// to arrive and so on. It emits only as many wrappers as the shorter side provides.
			initObservable = Observable.zip(initObservable, Observable.merge(mipOb0, mipOb1, mipOb2),
					PositionDataWrapper.createWrapperFactory());
		}

		return initObservable;
	}

	@Override
	protected Observable<FpTabDataBean> onBuildRefreshDataObservable() {
		// A refresh sends only the request with 3 and, for dataType 2, the matching plan count
		// request.
		Observable<FpTabDataBean> fpDataOb = DataObservables.getPositionsByClassify(getTabIdFromArguments(), 3);

		// 基金型需要查询定投
		if (2 == getDataTypeFromArguments()) {
			Observable<MipNumBean> mipNumOb = DataObservables.getMipNum(3);
			fpDataOb = Observable.zip(fpDataOb, mipNumOb, PositionDataWrapper.createWrapperFactory());
		}

		return fpDataOb;
	}

	/**
	 * Returns 1 when there are no arguments. If arguments exist but lack "dataType", Bundle.getInt
	 * returns 0, which matches neither the 1 nor the 2 branches elsewhere.
	 */
	private int getDataTypeFromArguments() {
		int type = 1;
		if (getArguments() != null) {
			type = getArguments().getInt("dataType");
		}
		return type;
	}

	@Override
	protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> classifies) {
		ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();
		if (classifies == null || classifies.size() == 0) {
			items.add(new DisplayItem(400, null));
			return items;
		}

		int classifiesSize = classifies.size();
		for (int i = 0; i < classifiesSize; i++) {
			FpClassifyBean classify = classifies.get(i);
			// Only the first product of a group gets the group type, and type 1 maps to the head
			// view 800.
			final int groupType = (1 == classify.getType() ? 800 : 1000);

			int itemType = groupType;

			ArrayList<FpItemBean> products = classify.getProducts();
			int size = (products == null) ? 0 : products.size();
			for (int index = 0; index < size; index++) {
				FpItemBean item = products.get(index);

				if (1000 == itemType) {
					items.add(new GroupedDisplayItem(itemType, item, classify.getName()));
				} else {
					items.add(new DisplayItem(itemType, item));
				}

				// 列表数量处理
				if (index == size - 1) {
					// 每组最后一条加分组分割线，最后一组不加
					if (i != classifiesSize - 1) {
						items.add(new DisplayItem(700, null));
					}
				} else {
					// 不是最后一条加短线
					items.add(new DisplayItem(1100, null));
				}

				// 后面的都是普通Item
				itemType = 900;
			}
		}
		return items;
	}

	@Override
	protected void updateFpListData(FpTabDataBean data, boolean isLocalData) {
		ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();
		if (isLocalData) {
			// 本地数据，显示Loading 状态
			items.add(new DisplayItem(444, null));
		} else {
			if (data == null) {
				items.add(new DisplayItem(400, null));
			} else {
				// Only a zipped result (dataType 2) is a wrapper, so other tabs never get plan
				// data.
				MipNumBean mipBean = (data instanceof PositionDataWrapper) ? ((PositionDataWrapper) data).getMipNum() : null;
				ArrayList<FpClassifyBean> classifies = data.getClassifies();

				if (classifies == null || classifies.size() <= 0) {
					// 数据为空，有定投数据且有定投地址时，空状态下显示定投信息
					if (mipBean != null && hasAipUrl()) {
						items.add(new DisplayItem(400, mipBean));
					} else {
						items.add(new DisplayItem(400, null));
					}
				} else {
					// 数据不为空，显示列表
					items.addAll(onConvertRawDataToDisplayItems(classifies));

					// 有定投数据且有定投地址时，显示定投按钮
					if (mipBean != null && hasAipUrl()) {
						if (items.size() > 0) {
							// The header is read before any insert, so it is the first converted
							// item. For [800 p0, 1100, 900 p1] the inserts give [800 p0, 1200,
							// 600, 1100, 900 p1], and a banner, if any, then goes in front at
							// index 0.
							DisplayItem header = items.get(0);
							items.add(1, new DisplayItem(1200, mipBean));
							items.add(2, new DisplayItem(600, null));

							// 货币基金广告提示
							if (2 == getDataTypeFromArguments()) {
								// The banner is built only from a head item (type 800) whose data
								// is an FpItemBean.
								if (header.getType() == 800 && header.getData() instanceof FpItemBean) {
									AdInfo info = AdInfo.buildAdInfo((FpItemBean) header.getData());
									if (info != null) {
										items.add(0, new DisplayItem(1300, info));
									}
								}
							}
						} else {
							// 列表为空，不显示广告提示文案
							items.add(new DisplayItem(1200, mipBean));
							// Reached when every classify had no products, so there is no header
							// to place the button under.
							items.add(new DisplayItem(600, null));
						}
					}
				}
			}
		}

		// Replaces the adapter's whole list in a single call.
		fpAdapter.replaceItems(items);
	}

	/**
	 * The plan button and the plan variant of the empty view need this URL, which is the same one
	 * the plan click listener opens.
	 */
	private boolean hasAipUrl() {
		return !TextUtils.isEmpty(FinanceCache.getSwitchModel().fundAipUrl);
	}
}
