/*
 * Shows a pull-to-refresh list of product groups for one tab. It turns server data into
 * DisplayItem rows, which a nested adapter renders. onViewCreated wires the views, builds the
 * adapter through onCreateFpListAdapter, lets subclasses add headers in onSetupListView, and then
 * starts the first load. The first load and every later refresh (from the pull gesture or from the
 * fragment being shown again) subscribe into dataSubscription and end in updateFpListData. That
 * method calls the abstract onConvertRawDataToDisplayItems and swaps the adapter's items.
 * dataSubscription is replaced in onDestroyView so that a recreated view starts with a live
 * container.
 */
package com.jalvotra.financessdk.app.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;


import com.sdk.finances.http.DataObservables;

import rx.subscriptions.CompositeSubscription;


import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.widget.FpSoldOutView;
import com.jalvotra.financessdk.widget.PtrClassicFrameLayoutExt;
import com.jalvotra.financessdk.widget.PullToRefreshHeader;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import unnamed.DeviceUtils;
import com.jalvotra.financessdk.utils.SDKLog;
import com.jalvotra.financessdk.app.BaseListAdapter;
import unnamed.ViewHolder;

public abstract class FpListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "FpList";

    /**
     * Argument key read by getTabIdFromArguments. If there are no arguments, or the key is
     * missing, DEFAULT_TAB_ID is used.
     */
    public static final String DATA_ID = "dataId";

    public static final int DEFAULT_TAB_ID = 1;

    /**
     * Number of seconds that refresh results are delayed by, applied with TimeUnit.SECONDS.
     */
    public static final int DATA_REQUEST_DEBOUNCE_TIME = 1;

    protected PtrClassicFrameLayoutExt pullRefreshView;

    protected ListView fpListView;

    protected FpListAdapter fpAdapter;

    /**
     * Holds every data request started by this fragment and its subclasses. Unsubscribing it in
     * onDestroyView stops callbacks that would otherwise touch views that no longer exist.
     */
    protected CompositeSubscription dataSubscription = new CompositeSubscription();

    /**
     * A value of -1 means the tab id has not been read yet. getTabIdFromArguments caches the first
     * value it reads here.
     */
    private int tabId = -1;

    /**
     * Stays true until the first onFragmentShow, so the first show does not start a refresh on top
     * of the initial load.
     */
    private boolean isFirstVisible = true;

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fp_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fpListView = (ListView) findViewById(R.id.pull_refresh_listview);
        pullRefreshView = (PtrClassicFrameLayoutExt) findViewById(R.id.pull_refresh_scrollview);
        fpListView.setOnItemClickListener(this);
        // The pull frame is optional in the layout. Without it, no refresh gesture is wired.
        if (pullRefreshView != null) {
            PullToRefreshHeader header = new PullToRefreshHeader(getActivity());
            pullRefreshView.setHeaderView(header);
            // The header is added both as the frame's header view and as a UI handler, so it is
            // drawn and is also told about pull state changes.
            pullRefreshView.addPtrUIHandler(header);
            // PtrDefaultHandler supplies the default check for whether a pull may start. Only the
            // start of a refresh is routed to onPullRefreshBegin.
            pullRefreshView.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    FpListFragment.this.onPullRefreshBegin();
                }
            });
        }

        // The adapter must exist before the first load, because updateFpListData writes straight
        // into fpAdapter.
        fpAdapter = onCreateFpListAdapter();

        // Subclasses add header views here, before setAdapter is called below.
        onSetupListView(fpListView);

        if (fpListView != null)
            fpListView.setAdapter(fpAdapter);
        // The first load starts only after the adapter is attached.
        onInitDisplayData();
    }

    protected void onPullRefreshBegin() {
        startRefreshDisplayData();
    }

    /**
     * Hook for subclasses to add list headers. The parameter is the same ListView as fpListView.
     */
    protected void onSetupListView(ListView FpListView) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Once unsubscribed, an RxJava CompositeSubscription immediately unsubscribes anything
        // added to it later, so a fresh one is created for the next view.
        dataSubscription.unsubscribe();
        dataSubscription = new CompositeSubscription();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the parent's adapter rather than fpAdapter, so positions that count header
        // views still resolve to the right row.
        Object obj = parent.getAdapter().getItem(position);

        if (obj instanceof DisplayItem) {
            DisplayItem item = (DisplayItem) obj;

            // Product rows record the click and open their url. Rows of type 500 that hold no
            // product go to onFooterClick instead.
            if (item.getData() instanceof FpItemBean) {
                FpItemBean bean = (FpItemBean) item.getData();
                recordItemClickAction(bean.getCode());
                gotoDetail(bean.getUrl());
            } else if (500 == item.getType()) {
                onFooterClick(view, position);
            }
        }
    }

    /**
     * Logs each click twice: once under a numeric event id and once as a named event carrying a
     * map built from the product code.
     */
    protected void recordItemClickAction(String code) {
        JalvotraFundEnv.getActionRecord().record(5332, code);

        JalvotraFundEnv.getActionRecord().record("client_market_detail", DeviceUtils.buildEventMap(code));
    }

    protected void gotoDetail(String url) {
        startActivity(WebBaseActivity.generateIntent(getContext(), url, null, false));
    }

    protected void onFooterClick(View view, int position) {

    }

    /**
     * The tab id is read only once. If there are no arguments, or they lack DATA_ID, the result is
     * DEFAULT_TAB_ID (1), which is cached in tabId. A stored DATA_ID of -1 matches the "unread"
     * marker, so it is read again on every call.
     */
    protected int getTabIdFromArguments() {
        if (-1 == tabId) {
            tabId = getArguments() != null ? getArguments().getInt(DATA_ID, DEFAULT_TAB_ID) : DEFAULT_TAB_ID;
        }

        return tabId;
    }

    /**
     * Turns a non-empty group list into rows. updateFpListData only calls this when there is at
     * least one group.
     */
    protected abstract ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> beans);

    protected void onInitDisplayData() {
        initDisplayData();
    }

    private void initDisplayData() {
        // Subscribes on the io scheduler and delivers on the main thread. Each emitted bean
        // replaces the whole list, and an error replaces it with a single error row.
        dataSubscription.add(onBuildInitDataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FpTabDataBean>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FpListFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error that follows earlier emissions still replaces the rows already
                        // shown with the error row.
                        updateFpListData(null, true);
                        SDKLog.error("FpListFragment", "onError: " + e);
                    }

                    @Override
                    public void onNext(FpTabDataBean bean) {
                        SDKLog.debug("FpListFragment", "onNext: " + " type: " + ((null != bean) ? bean.getDataType() : null) + " " + bean);

                        updateFpListData(bean, false);
                    }
                }));
    }

    protected Observable<FpTabDataBean> onBuildInitDataObservable() {
        // The three sources for the tab are concatenated, so the second only subscribes after the
        // first completes. The list may be redrawn once per emission, in source order 1, 2, 3.
        return Observable.concat(DataObservables.getProductsByClassify(getTabIdFromArguments(), 1),
                DataObservables.getProductsByClassify(getTabIdFromArguments(), 2),
                DataObservables.getProductsByClassify(getTabIdFromArguments(), 3));
    }

    protected Observable<FpTabDataBean> onBuildRefreshDataObservable() {
        // A refresh queries only the third source.
        return DataObservables.getProductsByClassify(getTabIdFromArguments(), 3);
    }

    protected void startRefreshDisplayData() {
        // There is no subscribeOn, so the source subscribes on the calling thread. delay moves
        // emissions onto RxJava's computation scheduler, and observeOn brings them back to the
        // main thread. Each result ends the pull animation before the list is replaced. An error
        // ends the animation but keeps the old rows.
        dataSubscription.add(onBuildRefreshDataObservable()
                .delay(DATA_REQUEST_DEBOUNCE_TIME, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FpTabDataBean>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FpListFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefreshLoading();
                        SDKLog.error("FpListFragment", "onError: " + e);
                    }

                    @Override
                    public void onNext(FpTabDataBean bean) {
                        if (bean != null)
                            SDKLog.debug("FpListFragment", "onNext: " + " type: " + bean.getDataType() + " " + bean);
                        else
                            SDKLog.debug("FpListFragment", "onNext: " + " type: unknown");

                        stopRefreshLoading();
                        updateFpListData(bean, false);
                    }
                }));
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // Refreshes on every show after the first. Subclasses can opt out by overriding
        // needRefreshWhenResume.
        if (!isFirstVisible && needRefreshWhenResume()) {
            startRefreshDisplayData();
        }

        if (isFirstVisible) {
            isFirstVisible = false;
        }
    }

    protected boolean needRefreshWhenResume() {
        return true;
    }

    protected void stopRefreshLoading() {
        // refreshComplete is called only while the header shows a refresh. Refreshes started from
        // onFragmentShow therefore leave the header alone.
        if (pullRefreshView.isRefreshing()) {
            pullRefreshView.refreshComplete();
        }
    }

    protected void updateFpListData(FpTabDataBean bean, boolean hasError) {
        // Chooses the rows to show. If hasError is set, the result is a single type 444 row. A
        // null bean or an empty group list gives a single type 400 row. Otherwise the rows are the
        // converted groups. The adapter's items are then replaced as a whole.
        DisplayItem item = null;
        ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();
        if (hasError) {
            item = new DisplayItem(444, null);
            items.add(item);
        } else {
            if (bean != null) {
                ArrayList<FpClassifyBean> classifies = bean.getClassifies();
                if (classifies != null && classifies.size() > 0) {
                    items.addAll(onConvertRawDataToDisplayItems(classifies));
                } else {
                    items.add(new DisplayItem(400, null));
                }
            } else {
                items.add(new DisplayItem(400, null));
            }
        }

        fpAdapter.replaceItems(items);
    }

    protected FpListAdapter onCreateFpListAdapter() {
        return new FpListAdapter();
    }

    /**
     * Returns 0 for text that does not parse, including null, because Long.parseLong throws
     * NumberFormatException for null. For example, "12" gives 12 and "1.5" gives 0.
     */
    public static long parseLong(String str) {
        long result;
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0l;
        }

        return result;
    }

    /**
     * Adapter for these lists. Titles and descriptions come from rows holding a FpClassifyBean;
     * any other row gets empty text.
     */
    public class FpListAdapter extends BaseListAdapter {

        @Override
        protected String getTitle(DisplayItem item) {
            return item.getData() instanceof FpClassifyBean
                    ? ((FpClassifyBean) item.getData()).getName()
                    : "";
        }

        /**
         * Returns null for rows whose data is not a FpClassifyBean. joinTags turns that null into
         * an empty description.
         */
        protected List<String> getTags(DisplayItem item) {
            return item.getData() instanceof FpClassifyBean
                    ? ((FpClassifyBean) item.getData()).getTags()
                    : null;
        }

        @Override
        protected String getDescription(DisplayItem item) {
            return joinTags(getTags(item));
        }

        protected View createSoldOutView(View convertView, ViewGroup parent, DisplayItem item) {

            // Reuses the recycled view only if it already is a FpSoldOutView; otherwise a new one
            // is built. Either way the view is bound to item.
            return convertView instanceof FpSoldOutView
                    ? ((FpSoldOutView) convertView).bind(item)
                    : new FpSoldOutView(parent).bind(item);
        }

        @Override
        public int getLineColor(DisplayItem item) {
            return 0;
        }

        @Override
        protected View createCustomView(View convertView, ViewGroup parent, DisplayItem item) {
            // Always inflates a new view and ignores convertView.
            return new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_previous_saled_products_item).getConvertView();
        }

        /**
         * Joins tags with single spaces and no trailing space. For example, ["a","b","c"] gives "a
         * b c", while a null or empty list gives "".
         */
        private String joinTags(List<String> items) {
            StringBuffer sb = new StringBuffer(10);

            if (items == null) {
                return sb.toString();
            }


            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    sb.append(items.get(i));
                } else {
                    sb.append(" ").append(items.get(i));
                }
            }

            return sb.toString();
        }
    }
}
