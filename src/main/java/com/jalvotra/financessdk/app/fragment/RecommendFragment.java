/*
 * Builds a home recommendation list on top of BannerFpListFragment. It supplies the product and
 * banner observables, flattens the returned classify beans into typed DisplayItem rows, and
 * renders each row type through ProductListAdapter. Every init, refresh and pull refresh also
 * reloads banners, function entrances and a welfare row. The loaders are created in
 * onSetupListView, so it must run before any load method. The integer row types emitted by
 * onConvertRawDataToDisplayItems are the same ones createDefaultView switches on, so the two must
 * change together.
 */
package com.jalvotra.financessdk.app.fragment;


import com.sdk.finances.http.DataObservables;

import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.manager.SwitchManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.RecommendFpView;
import com.jalvotra.financessdk.widget.RecommendFundView;
import com.jalvotra.financessdk.widget.RecommendNewbieView;
import com.jalvotra.financessdk.widget.RecommendWelfareView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdk.finances.http.model.BannerListBean;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.WelfareBean;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import rx.schedulers.Schedulers;

import unnamed.AnnounceBulletinManager;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.widget.functionbar.FunctionEntranceManager;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import unnamed.ViewHolder;
import unnamed.ViewUtils2;

/**
 * 推荐
 */
public class RecommendFragment extends BannerFpListFragment {

    /**
     * Created in onSetupListView and shows banners in fpListView; its completion listener
     * re-attaches productLoader after each banner load.
     */
    private AnnounceBulletinManager bannerLoader;

    /**
     * Shows function entrances in fpListView; it is detached after every banner load and attached
     * again only while isHpFuncAreaEnabled() is true.
     */
    private FunctionEntranceManager productLoader;

    /**
     * 用于区分登录User的标志
     */
    private String userKey;

    /**
     * When true, the next onFragmentShow reloads the function entrances once and then clears it.
     */
    private boolean needsRefresh;

    /**
     * Bound to the looper of the thread that constructs the fragment; the slide row posts its
     * delayed scroll and removal steps through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Baseline token for onFragmentShow; a null token is stored as null and still compared
        // there.
        userKey = JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // Refreshes when the token goes from null to a value, or from a value to any other value
        // or to null (equalsIgnoreCase(null) is false); null to null does nothing, and "abc" to
        // "ABC" counts as the same user.
        String currentKey = JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken();
        if ((userKey == null && currentKey != null) ||
                (userKey != null && !userKey.equalsIgnoreCase(currentKey))) {
            userKey = JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken();
            // Reloads banners, function entrances and the welfare row for the new user.
            onPullRefreshBegin();
        }
        if (needsRefresh) {
            productLoader.loadFunctions(getSubscription());
            needsRefresh = false;
        }
    }

    @Override
    protected void onSetupListView(ListView listView) {
        // The superclass sets the list up first; productLoader is given the fpListView field, not
        // the listView parameter.
        super.onSetupListView(listView);
        if (listView != null) {
            listView.setBackgroundResource(R.color.fin_sdk_white);
        }
        productLoader = new FunctionEntranceManager(getActivity(), fpListView);
        bannerLoader = new AnnounceBulletinManager();
        // Runs after each banner request completes, so the function area follows the current
        // switch value every time banners load.
        bannerLoader.setCompletionListener(new AnnounceBulletinManager.CompletionListener() {
            @Override
            public void onComplete() {
                productLoader.detach();
                if (SwitchManager.getInstance().isHpFuncAreaEnabled()) {
                    productLoader.attach();
                }
            }
        });

    }

    @Override
    protected Observable<FpTabDataBean> onBuildInitDataObservable() {
        // merge emits each FpTabDataBean as its request finishes, so results arrive in completion
        // order, not in the order 1, 2, 3; an error from any source ends the merged stream.
        return Observable.merge(DataObservables.getHomepageProducts(1),
                DataObservables.getHomepageProducts(2),
                DataObservables.getHomepageProducts(3));
    }

    @Override
    protected Observable<FpTabDataBean> onBuildRefreshDataObservable() {
        // Refresh asks again only for argument 3, while the initial load merges arguments 1, 2 and
        // 3.
        return DataObservables.getHomepageProducts(3);
    }

    @Override
    protected Observable<BannerListBean> getMergedBannerSource() {
        // Same pattern as the product sources: three banner requests merged for the first load,
        // only argument 3 on refresh.
        return Observable.merge(
                DataObservables.getBanners(1),
                DataObservables.getBanners(2),
                DataObservables.getBanners(3));
    }

    @Override
    protected Observable<BannerListBean> getRefreshBannerSource() {
        return DataObservables.getBanners(3);
    }

    @Override
    protected void onInitDisplayData() {
        // The superclass load runs first; the three side loads below are added to the same
        // subscription.
        super.onInitDisplayData();
        loadBanners2();
        loadProducts(true);
        loadWelfare();
    }

    @Override
    protected void startRefreshDisplayData() {
        super.startRefreshDisplayData();
        loadBanners2();
        loadProducts(false);
        loadWelfare();
    }

    @Override
    protected void onPullRefreshBegin() {
        // Runs the same three loads as onInitDisplayData after the superclass refresh step.
        super.startRefreshDisplayData();
        loadBanners2();
        loadProducts(true);
        loadWelfare();
    }

    @Override
    protected boolean needRefreshWhenResume() {
        // Returning false keeps resume from reloading; a user change is caught by the token check
        // in onFragmentShow instead.
        return false;
    }

    private void loadBanners2() {
        // The request is added to getSubscription() together with this fragment's other loads.
        bannerLoader.requestAndShow(getActivity(), getSubscription(), 1, fpListView);
    }

    private void loadProducts(boolean firstTime) {
        // Reloads the function entrances under the fragment's subscription.
        productLoader.loadFunctions(getSubscription());
    }

    /**
     * One shared welfare row reused across list rebuilds; loadWelfare sets or clears its data, and
     * the converter adds it only while that data is non-null.
     */
    private DisplayItem welfareItem = new DisplayItem(28000, null);

    private void loadWelfare() {
        // The request runs on the io scheduler and its result is delivered on the main thread; an
        // error leaves welfareItem unchanged.
        getSubscription().add(
                DataObservables.getWelfareArea3(3)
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
                                onWelfare((WelfareBean) o);
                            }

                            public void onWelfare(WelfareBean bean) {
                                // The row is shown only for a non-null bean whose app type is
                                // supported and whose content source is non-empty.
                                if (bean != null && bean.isAppSupportType() && !TextUtils.isEmpty(bean.getContentSrc())) {
                                    welfareItem.setData(bean);
                                    // When the adapter is still empty the row isn't inserted now,
                                    // but its data is already set, so the next list conversion
                                    // adds it.
                                    if (fpAdapter != null && fpAdapter.getCount() != 0) {
                                        ((ProductListAdapter) fpAdapter).insertWelfareItem(welfareItem);
                                    }
                                } else {
                                    // Clearing the data stops later conversions from adding the
                                    // row, and removeItem drops it if it is already shown.
                                    welfareItem.setData(null);
                                    fpAdapter.removeItem(welfareItem);
                                }
                            }
                        })
        );
    }

    /**
     * Recomputed on each conversion; createCreditView reads it to pick the credit row background.
     */
    private boolean singleClassify = false;

    @Override
    protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> result) {
        ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();

        int size = result.size();
        // True only for exactly one classify with id 109. One classify 103 gives false, two
        // classifies including 109 give false, and an empty result gives false without calling
        // get(0).
        singleClassify = (1 == size && isNewbieProduct(result.get(0).getId()));
        for (int i = 0; i < size; ++i) {
            FpClassifyBean classifyBean = result.get(i);
            int classifyId = classifyBean.getId();

            // Between classifies a spacer is chosen by the previous row. After a newbie classify
            // the last row is a 20000 product row, so a 24000 spacer follows; after any other
            // classify the last row is its 25000 load-more row, so a 600 row follows.
            if (i != 0) {
                if (isLoadMoreAt(items, items.size() - 1)) {
                    items.add(new DisplayItem(24000, null));
                } else {
                    items.add(new DisplayItem(600, null));
                }
            }

            // A newbie classify (109) gets neither a 100 header row nor a 25000 load-more row,
            // only its product rows.
            if (!isNewbieProduct(classifyId)) {
                items.add(new DisplayItem(100, classifyBean));
            }

            ArrayList<FpItemBean> productList = classifyBean.getProducts();
            // A null product list is treated as empty, so the classify still gets its header and
            // load-more rows.
            int productListSize = productList != null ? productList.size() : 0;
            for (int k = 0; k < productListSize; ++k) {
                FpItemBean itemBean = productList.get(k);
                // The row type comes from getLoadMoreType, and the classify id is kept for click
                // tracking.
                items.add(new ProductItem(getLoadMoreType(classifyId), itemBean, classifyId));
            }

            if (!isNewbieProduct(classifyId)) {
                // The boxed classify id is the row data; createLoadMoreView unboxes it as an
                // Integer.
                items.add(new DisplayItem(25000, classifyId));
            }
        }

        // Tail rows: several classifies, or one that isn't 109, end with a 23000 credit row. A
        // single newbie classify ends with the welfare row if it has data, then a 26000 slide row.
        // An empty list gets no tail.
        if (items.size() > 0) {
            if (!singleClassify) {
                items.add(new DisplayItem(23000, null));
            } else {
                if (welfareItem.getData() != null) {
                    items.add(welfareItem);
                }
                items.add(new DisplayItem(26000, null));
            }
        }
        return items;
    }

    private boolean isNewbieProduct(int classifyId) {
        return (109 == classifyId);
    }

    private boolean isLoadMoreAt(ArrayList<DisplayItem> items, int index) {
        // The bounds check comes first, so index -1 from an empty list returns false; a null entry
        // also returns false.
        return !(index < 0 || index >= items.size()) && items.get(index) != null && 20000 == items.get(index).getType();
    }

    /**
     * The classify id maps to the row type that createDefaultView switches on: 103 gives the fund
     * view, 109 the newbie view, and any other id the fp view.
     */
    private int getLoadMoreType(int classifyId) {
        int type;
        switch (classifyId) {
            case 103:

                type = 22000;
                break;
            case 109:

                type = 20000;
                break;
            default:
                type = 21000;
                break;
        }
        return type;
    }

    @Override
    protected FpListAdapter onCreateFpListAdapter() {
        // loadWelfare casts fpAdapter to ProductListAdapter, which holds because this hook creates
        // it.
        return new ProductListAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched from the adapter the list view exposes, so the position is resolved
        // against that adapter.
        Object mo = parent.getAdapter().getItem(position);
        // Rows that are not ProductItem, such as headers, spacers and tail rows, do nothing here.
        if (mo instanceof ProductItem) {
            ProductItem productItem = (ProductItem) mo;
            if (productItem.getData() instanceof FpItemBean) {
                String code = ((FpItemBean) productItem.getData()).getCode();
                // Two events are recorded per tap; the numeric one joins classify and code, so
                // classify 103 with code "ABC" records "103;ABC".
                JalvotraFundEnv.getActionRecord().record(
                        5329,
                        productItem.getProductId() + ";" + code
                );
                JalvotraFundEnv.getActionRecord().record(
                        "client_main_recommend_product",
                        DeviceUtils.buildTypeIdMap(Integer.toString(productItem.getProductId()), code)
                );
                gotoDetail(((FpItemBean) productItem.getData()).getUrl());
            }
        }
    }

    /**
     * DisplayItem that also keeps the id of the classify its product came from.
     */
    public class ProductItem extends DisplayItem {
        int productId;

        public ProductItem(int type, Object data, int productId) {
            super(type, data);
            this.productId = productId;
        }

        public int getProductId() {
            return productId;
        }
    }

    /**
     * Maps row types to views. lock guards item changes in insertWelfareItem and replaceItems, and
     * the slide fields track the expandable intro row at the end of the list.
     */
    public class ProductListAdapter extends FpListAdapter {
        /**
         * Set when the intro row is inflated and cleared on collapse and in replaceItems; a null
         * value tells the slide tap to append the intro row.
         */
        private View introView = null;
        /**
         * Mirrors the slide icon's selected state: true after an expand, false after a collapse or
         * a list replace.
         */
        private boolean slideExpanded = false;
        private ImageView slideIcon;
        /**
         * True while a posted slide step is pending, so repeated taps are ignored.
         */
        private boolean slideOpening = false;
        private ReentrantLock lock = new ReentrantLock();

        @Override
        protected View createDefaultView(int type, View view, ViewGroup parent, DisplayItem item) {
            // Unknown types fall back to the fp view; 23000, 24000, 25000, 26000 and 27000 rows
            // are built new each time instead of reusing the convert view.
            View customView = null;

            switch (type) {
                case 20000: {
                    customView = createNewbieView(view, parent, item);
                    break;
                }
                case 21000: {
                    customView = createFpView(view, parent, item);
                    break;
                }
                case 22000: {
                    customView = createFundView(view, parent, item);
                    break;
                }
                case 23000: {
                    customView = createCreditView(parent);
                    break;
                }
                case 24000: {
                    customView = createSpaceView(null, parent);
                    break;
                }
                case 25000: {
                    customView = createLoadMoreView(parent, item);
                    break;
                }
                case 26000: {
                    customView = createSlideView(parent);
                    break;
                }
                case 27000: {
                    customView = createIntroView(parent);
                    break;
                }
                case 28000: {
                    customView = createWelfareView(view, parent, item);
                    break;
                }
                default: {
                    customView = createFpView(view, parent, item);
                    break;
                }
            }

            return customView;
        }

        public void insertWelfareItem(DisplayItem item) {
            // Early returns still release the lock in finally, and they skip notifyDataSetChanged
            // because nothing changed.
            lock.lock();
            try {
                if (items.contains(item)) {
                    return;
                }
                int totalItems = items.size();
                // With fewer than two rows there is no tail to insert above.
                if (totalItems < 2) {
                    return;
                }
                // insert above the trailing intro (27000) or slide (26000) rows
                int lastItemType = items.get(totalItems - 1).getType();
                // For rows [A, B, slide, intro] of size 4 the item goes in at index 2, giving [A,
                // B, welfare, slide, intro]; any other last type, such as the 23000 credit row,
                // inserts nothing.
                if (lastItemType == 27000) {
                    items.add(items.size() - 2, item);
                } else if (lastItemType == 26000) {
                    items.add(items.size() - 1, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
            // Called outside the lock, including when the last row type matched neither case.
            notifyDataSetChanged();
        }

        protected View createWelfareView(View convertView, ViewGroup parent, final DisplayItem item) {
            // One third of the screen width, e.g. 1080 px gives 360 px, passed to bindWelfare.
            int itemWidth = ViewUtils2.getScreenWidth(RecommendFragment.this.getContext()) / 3;
            // Reuses the convert view only when it is already a welfare view.
            RecommendWelfareView view = convertView instanceof RecommendWelfareView ? ((RecommendWelfareView) convertView) : new RecommendWelfareView(parent);
            if (item != null && item.getData() instanceof WelfareBean) {
                final WelfareBean bean = (WelfareBean) item.getData();
                final String href = bean.getContentHref();
                // Without a link the view is returned unbound, with no click or image listener.
                if (!TextUtils.isEmpty(href)) {
                    view.bindWelfare(bean, itemWidth, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JalvotraFundEnv.getActionRecord().record(50240);
                            gotoDetail(href);
                        }
                    }, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed image load removes the shared welfare row; its data stays
                            // set, so a later rebuild can add it again.
                            if (fpAdapter != null) {
                                fpAdapter.removeItem(welfareItem);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }

            return view;
        }

        protected View createIntroView(ViewGroup parent) {
            // Always inflated new; keeping the reference in introView tells the slide logic that
            // the intro row exists.
            introView = new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_recommend_intro_layout).setOnClickListener(R.id.fin_sdk_more_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JalvotraFundEnv.getActionRecord().record(50063);
                    gotoDetail("http://8.finance.example/fcactive/aboutUs/app/index.html");
                }
            }).getConvertView();

            return introView;
        }

        protected View createNewbieView(View convertView, ViewGroup parent, final DisplayItem item) {
            // Binds the item into a reused newbie view, or into a new one when the convert view is
            // of another kind.
            View itemView = convertView instanceof RecommendNewbieView ? ((RecommendNewbieView) convertView).bind(item) : new RecommendNewbieView(parent).bind(item);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the same two events as onItemClick, with classify id 109 fixed.
                    if (item.getData() instanceof FpItemBean) {
                        JalvotraFundEnv.getActionRecord().record(
                                5329,
                                "109;" + ((FpItemBean) item.getData()).getCode()
                        );
                        JalvotraFundEnv.getActionRecord().record(
                                "client_main_recommend_product",
                                DeviceUtils.buildTypeIdMap(Integer.toString(109),
                                        ((FpItemBean) item.getData()).getCode())
                        );
                        gotoDetail(((FpItemBean) item.getData()).getUrl());
                    }
                }
            };
            // The same listener serves the whole row and its buy button.
            itemView.setOnClickListener(listener);
            ((RecommendNewbieView) itemView).setOnBuyButtonClickListener(listener);
            return itemView;
        }

        protected View createFpView(View convertView, ViewGroup parent, DisplayItem item) {
            // Reuses the convert view only when it is already of the matching view class;
            // otherwise a new view is built and bound.
            return convertView instanceof RecommendFpView ? ((RecommendFpView) convertView).bind(item) : new RecommendFpView(parent).bind(item);
        }

        protected View createFundView(View convertView, ViewGroup parent, DisplayItem item) {
            return convertView instanceof RecommendFundView ? ((RecommendFundView) convertView).bind(item) : new RecommendFundView(parent).bind(item);
        }

        protected View createCreditView(ViewGroup parent) {
            // Always inflated new, so its click listener and background are set on every call.
            View view = new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_recommend_credit_view_item).getConvertView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JalvotraFundEnv.getActionRecord().record(5334);
                    JalvotraFundEnv.getActionRecord().record("client_main_credit_section");
                    gotoDetail("http://8.finance.example/fcactive/aboutUs/app/index.html");
                }
            });
            View llCreditArea = view.findViewById(R.id.llCreditArea);
            if (llCreditArea != null) {
                // Uses singleClassify from the latest conversion: the clickable background for a
                // single newbie list, the normal background otherwise.
                if (singleClassify) {
                    llCreditArea.setBackgroundResource(R.drawable.fin_sdk_list_click_bg);
                } else {
                    llCreditArea.setBackgroundResource(R.color.fin_sdk_normalBack);
                }
            }
            return view;
        }

        @Override
        public void replaceItems(ArrayList<DisplayItem> items) {
            // Resets the slide state under the lock so a rebuilt list starts collapsed without an
            // intro row and doesn't interleave with insertWelfareItem.
            lock.lock();
            try {
                introView = null;
                slideOpening = false;
                slideExpanded = false;
                super.replaceItems(items);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        protected View createSlideView(ViewGroup parent) {
            View view = new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_recommend_intro_bottom_slide).setOnClickListener(R.id.fin_sdk_slide_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JalvotraFundEnv.getActionRecord().record(50062);
                    // A tap while a posted step is pending is ignored.
                    if (!slideOpening) {
                        // The first tap appends the 27000 intro row after the slide row; introView
                        // becomes non-null once the list renders that row.
                        if (introView == null) {
                            addItem(new DisplayItem(27000, null));
                            slideExpanded = false;
                        }

                        slideOpening = true;
                        // The 300 ms delay gives the list time to lay out the new intro row before
                        // scrolling.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (slideIcon != null) {
                                    // A selected icon means expanded. Collapse scrolls to the top
                                    // over 500 ms with the list disabled, then removes the last
                                    // row (the intro), clears the state and enables the list
                                    // again.
                                    if (slideIcon.isSelected()) {
                                        fpListView.smoothScrollToPositionFromTop(0, 0, 500);
                                        fpListView.setEnabled(false);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fpAdapter.removeLastItem();
                                                introView = null;
                                                slideOpening = false;
                                                fpListView.setEnabled(true);
                                            }
                                        }, 500);
                                        // The flag and the down icon change right away, before the
                                        // delayed removal runs.
                                        slideExpanded = false;
                                        slideIcon.setImageResource(R.drawable.fin_sdk_recommend_slide_icon_down);
                                    } else {
                                        // Expand scrolls by 40% of the display height over 800 ms;
                                        // a 1920 px display scrolls 768 px, and slideOpening is
                                        // cleared at once.
                                        int scrollDistance = (int) (((WindowManager) RecommendFragment.this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 0.4);
                                        fpListView.smoothScrollBy(scrollDistance, 800);
                                        slideOpening = false;
                                        slideExpanded = true;
                                        slideIcon.setImageResource(R.drawable.fin_sdk_recommend_slide_icon_up);
                                    }
                                    // After a collapse, the down icon is started if it is an
                                    // AnimationDrawable.
                                    if (!slideExpanded && (slideIcon.getDrawable() instanceof AnimationDrawable)) {
                                        ((AnimationDrawable) (slideIcon.getDrawable())).start();
                                    }
                                    // The selected state stores the expanded flag for the next
                                    // tap.
                                    slideIcon.setSelected(slideExpanded);
                                }
                            }
                        }, 300);
                    }
                }
            }).getConvertView();

            // slideIcon points to the icon of the most recently built slide row, which the posted
            // steps update.
            slideIcon = (ImageView) view.findViewById(R.id.fin_sdk_slide_icon);
            // A rebuilt slide row shows the icon matching slideExpanded, so scrolling it out and
            // back keeps its arrow.
            slideIcon.setSelected(slideExpanded);
            if (!slideExpanded) {
                slideIcon.setImageResource(R.drawable.fin_sdk_recommend_slide_icon_down);
            } else {
                slideIcon.setImageResource(R.drawable.fin_sdk_recommend_slide_icon_up);
            }
            return view;
        }

        protected View createSpaceView(View convertView, ViewGroup parent) {
            // The caller passes a null convert view, so a new spacer is made each time and tagged
            // with type 24000.
            return ViewHolder.get(parent.getContext(),
                    convertView,
                    parent,
                    R.layout.fin_sdk_newbie_vertical_space).setViewTag(R.id.fin_sdk_view_type, 24000).getConvertView();
        }

        /**
         * Reads the row type from the view tag: 21000 opens the p2p list and 22000 the fund list;
         * any other type does nothing.
         */
        protected View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag and the listener are set on the same child id, so the clicked view
                // carries the Integer type.
                int type = (Integer) view.getTag();
                switch (type) {
                    case 21000: {
                        JalvotraFundEnv.getActionRecord().record(50059);
                        UrlDistributorHelper.openLink(RecommendFragment.this.getContext(), "examplefinance://p2plist", null);
                        break;
                    }

                    case 22000: {
                        JalvotraFundEnv.getActionRecord().record(50060);
                        UrlDistributorHelper.openLink(RecommendFragment.this.getContext(), "examplefinance://fundlist", null);
                        break;
                    }
                }
            }
        };

        protected View createLoadMoreView(ViewGroup parent, DisplayItem item) {
            // The boxed classify id from the converter maps through getLoadMoreType, so the hint
            // and tag match that classify's product rows.
            int classifyId = (Integer) item.getData();
            int type = getLoadMoreType(classifyId);
            String hint = null;

            switch (type) {
                case 21000: {
                    hint = getString(R.string.fin_sdk_recommend_load_more_p2p);
                    break;
                }
                case 22000: {
                    hint = getString(R.string.fin_sdk_recommend_load_more_fund);
                    break;
                }
            }

            // A null convert view means a new row each time; the tag, listener and hint are set on
            // it before it is returned.
            return ViewHolder.get(parent.getContext(), null, parent, R.layout.fin_sdk_recommend_load_more).setTag(R.id.fin_sdk_root_view, type).setOnClickListener(R.id.fin_sdk_root_view, loadMoreClickListener).setText(R.id.fin_sdk_text_view, hint).getConvertView();
        }
    }

}
