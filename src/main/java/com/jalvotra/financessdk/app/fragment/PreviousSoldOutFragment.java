/*
 * Shows a pull-to-refresh list of products for one tab, whose data comes serialized in the
 * fragment arguments under "tab_data". initWithArguments reads that tab, then initViews wires row
 * taps, the refresh header and the adapter; a pull calls loadProducts, and fetched data goes back
 * through adapter.updateTab. The adapter flattens each product group into a title row followed by
 * P2P or fund rows, and starts a countdown for each P2P product whose sale has not begun. Those
 * timers live in the fragment's countDownTimers map, keyed by row position, which the adapter
 * fills and reads and which is cleared on every rebuild and when the view is destroyed. Tapping a
 * product row records two action events and opens the product's detail URL in WebBaseActivity.
 */
package com.jalvotra.financessdk.app.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import in.srain.cube.views.ptr.PtrHandler;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.widget.ProportionPieChart;
import com.jalvotra.financessdk.widget.PullToRefreshHeader;
import com.lanrovan.finance.product.models.AppFund;
import com.lanrovan.finance.product.models.AppP2pProduct;
import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.finance.product.models.TypeProduct;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.idl.service.ResultError;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultValues;
import unnamed.DeviceUtils;
import unnamed.IntentUtils2;
import unnamed.MessagePackCache;
import unnamed.ResponseCallback2;
import unnamed.ViewHolder;

public class PreviousSoldOutFragment extends BaseFragment {
    private PtrClassicFrameLayout pullRefreshFrame;
    private ListView listView;
    ProductListAdapter adapter;
    private WcbTypeTab tab;

    /**
     * Keyed by row position in the adapter's items list. startCountDown fills it, createP2pView
     * reads it to bind the countdown text, and cancelCountDowns empties it.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fin_sdk_product_list_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWithArguments();
    }

    @Override
    public void onDestroyView() {
        // Stops ticks and onFinish callbacks before the view goes away; otherwise they would keep
        // updating product times and row text views.
        cancelCountDowns();
        super.onDestroyView();
    }

    /**
     * Cancels each timer and then clears the map, so the next buildItems starts with no stale
     * keys. buildItems calls this on every rebuild, as does onDestroyView.
     */
    private void cancelCountDowns() {
        for (int i = 0; i < countDownTimers.size(); i++) {
            countDownTimers.valueAt(i).cancel();
        }
        countDownTimers.clear();
    }

    private void initWithArguments() {
        Bundle arguments = getArguments();
        // With no arguments, tab stays null and initViews never runs: the list gets no adapter and
        // the refresh frame gets no handler.
        if (arguments != null) {
            tab = MessagePackCache.deserialize(arguments.getByteArray("tab_data"), WcbTypeTab.class);
            // initViews needs tab to be set: the adapter reads tab.typeProducts when it is built,
            // and each refresh reads tab.tabId.
            initViews();
        }
    }

    private void initViews() {
        pullRefreshFrame = (PtrClassicFrameLayout) findViewById(R.id.pull_refresh_view_frame);
        listView = (ListView) findViewById(R.id.pull_refresh_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only DisplayItem rows react. Title rows (TYPE_TITLE) fall through both branches,
                // so tapping a title does nothing.
                if (parent.getAdapter().getItem(position) instanceof DisplayItem) {
                    DisplayItem item = (DisplayItem) parent.getAdapter().getItem(position);
                    // TYPE_P2P rows hold an AppP2pProduct, and TYPE_MONEY and TYPE_EQUITY rows an
                    // AppFund. The cast must match the type that buildItems stored.
                    if (item.type == ProductListAdapter.TYPE_P2P) {
                        //p2p
                        AppP2pProduct p2pProduct = (AppP2pProduct) item.data;
                        String code = DefaultValues.stringOrEmpty(p2pProduct.code);
                        // P2P and fund rows record the same two events: numeric event 5332 with
                        // the product code, and "client_market_detail" with the map that
                        // DeviceUtils.buildEventMap builds from that code.
                        JalvotraFundEnv.getActionRecord().record(5332, code);
                        JalvotraFundEnv.getActionRecord().record("client_market_detail", DeviceUtils.buildEventMap(code));

                        openDetailUrl(p2pProduct.detailUrl);
                    } else if (item.type == ProductListAdapter.TYPE_MONEY || item.type == ProductListAdapter.TYPE_EQUITY) {
                        //money、equity
                        AppFund appFund = (AppFund) item.data;
                        String code = DefaultValues.stringOrEmpty(appFund.code);
                        JalvotraFundEnv.getActionRecord().record(5332, code);
                        JalvotraFundEnv.getActionRecord().record("client_market_detail", DeviceUtils.buildEventMap(code));

                        openDetailUrl(appFund.detailUrl);
                    }
                }
            }
        });

        PullToRefreshHeader header = new PullToRefreshHeader(getActivity());
        pullRefreshFrame.setHeaderView(header);
        pullRefreshFrame.addPtrUIHandler(header);
        pullRefreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the library's default check finds that the
                // content view can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reads the current tab field, which a successful load replaces, so the next pull
                // uses the tabId of the most recently fetched tab.
                loadProducts(tab.tabId);
            }
        });

        adapter = new ProductListAdapter(getActivity(), tab);
        listView.setAdapter(adapter);
    }

    /**
     * Passes the URL to WebBaseActivity as the "from_url" extra, as given, with no check for null
     * or empty.
     */
    private void openDetailUrl(String detailUrl) {
        Intent intent = IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
        intent.putExtra("from_url", detailUrl);
        startActivity(intent);
    }

    private void loadProducts(int tabId) {
        ResponseCallback2<WcbTypeTab> tResponseCallback = new ResponseCallback2<WcbTypeTab>() {
            // Both callbacks do nothing unless the fragment is added and shown. A null payload on
            // success keeps the current tab and rows but still ends the refresh indicator.
            @Override
            public void onSuccess(WcbTypeTab data) {
                if (isFragmentAddedAndShown()) {
                    if (data != null) {
                        tab = data;
                        adapter.updateTab(tab);
                    }

                    pullRefreshFrame.refreshComplete();
                }
            }

            @Override
            public void onError(ResultError error, Throwable throwable) {
                if (isFragmentAddedAndShown()) {
                    super.onError(error, throwable);
                    pullRefreshFrame.refreshComplete();
                }
            }
        };

        SDKGlobalConfig.getChannel().loadProductByTab(tabId, tResponseCallback);
        addResponseHandle(tResponseCallback);
    }


    /**
     * Turns the tab into a flat list of DisplayItem rows. getView picks a layout from each row's
     * type, and each P2P row still in sale state 0 has a timer under the same index in
     * countDownTimers.
     */
    class ProductListAdapter extends BaseAdapter {
        List<DisplayItem> items = new ArrayList<>();

        WcbTypeTab tab;
        private Context context;

        public ProductListAdapter(Context context, WcbTypeTab tab) {
            this.context = context;
            this.tab = tab;
            buildItems();
        }

        /**
         * Example: groups [A with 2 P2P products, B with 3 funds and typeId 1] give title A (0),
         * P2P (1, 2), title B (3) and money rows (4, 5, 6), with rows 2 and 6 marked selected. A
         * group that has both lists shows only its P2P list. A group with no products ends with
         * its own title row, so the title is the row that gets marked.
         */
        private void buildItems() {
            List<TypeProduct> typeProducts = tab.typeProducts;
            // Old timers are keyed by old row positions, so they are cancelled before the rows are
            // rebuilt and renumbered.
            cancelCountDowns();
            items.clear();
            for (int i = 0; i < typeProducts.size(); i++) {
                TypeProduct typeProduct = typeProducts.get(i);
                if (typeProduct != null) {
                    //title item
                    ProductTypeTitle title = new ProductTypeTitle();
                    title.title = typeProduct.typeName;
                    title.tags = typeProduct.typeTags;
                    items.add(new DisplayItem(TYPE_TITLE, title));

                    if (typeProduct.appP2pProductList != null) {
                        //p2p item
                        for (AppP2pProduct product : typeProduct.appP2pProductList) {
                            items.add(new DisplayItem(TYPE_P2P, product));

                            if (product.saleState == 0) {
                                // items.size() - 1 is the index of the row just added, so the
                                // timer's key matches the position getView will receive for that
                                // row.
                                startCountDown(product, items.size() - 1);
                            }
                        }
                    } else if (typeProduct.appFundList != null) {
                        for (AppFund appFund : typeProduct.appFundList) {
                            if (typeProduct.typeId == 1) {
                                //money item
                                items.add(new DisplayItem(TYPE_MONEY, appFund));
                            } else {
                                //equity item
                                items.add(new DisplayItem(TYPE_EQUITY, appFund));
                            }
                        }
                    }

                    //the last item of each group hides its divider
                    items.get(items.size() - 1).setSelected(true);
                }
            }
        }

        /**
         * Replaces the tab, rebuilds the rows and timers, then calls notifyDataSetChanged so the
         * list redraws from the new items.
         */
        public void updateTab(WcbTypeTab tab) {
            this.tab = tab;
            buildItems();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the DisplayItem itself, which is what the instanceof check in onItemClick
            // depends on.
            return getItemAt(position);
        }

        public DisplayItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row type codes stored in DisplayItem.type. buildItems assigns them, and getView and
         * onItemClick branch on them.
         */
        private final static int TYPE_TITLE = 0;
        private final static int TYPE_MONEY = 1;
        private final static int TYPE_EQUITY = 2;
        private final static int TYPE_P2P = 3;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Title rows show the group name and its tag names joined by spaces. Fund rows colour
            // their rate text by its sign. A type outside the four codes throws.
            if (getItemAt(position).type == TYPE_TITLE) {
                ProductTypeTitle productTypeTitle = (ProductTypeTitle) getItemAt(position).data;
                return new ViewHolder(context, parent, R.layout.fin_sdk_product_list_title)
                        .setText(R.id.tvTitleName, productTypeTitle.title)
                        .setText(R.id.tvDescription, joinTagNames(productTypeTitle.tags))
                        .getConvertView();
            } else if (getItemAt(position).type == TYPE_MONEY) {
                AppFund appFund = (AppFund) getItemAt(position).data;
                // The fund's fields are not null-checked; the rate text is built by string
                // concatenation plus "%".
                ViewHolder holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_money_fund_item);

                holder.setText(R.id.tvName, appFund.name)
                        .setText(R.id.tvExpectYield, appFund.percentServenDay + "%")
                        .setTextColor(R.id.tvExpectYield, getChangeColor(appFund.percentServenDay))
                        .setText(R.id.tvInvestmentHorizon, appFund.incomeTenKWithHorizon)
                        .setText(R.id.tvPurchaseNumber, appFund.buyQuantityWithHorizon);

                //tags
                LinearLayout llLabel = (LinearLayout) holder.getConvertView().findViewById(R.id.llTitle);
                addTagViews(appFund.tags, llLabel);

                // selected marks the last row of a group, so the half divider is hidden there and
                // shown on every other row.
                holder.getView(R.id.halfDivider).setVisibility(getItemAt(position).selected ? View.GONE : View.VISIBLE);

                return holder.getConvertView();
            } else if (getItemAt(position).type == TYPE_EQUITY) {
                AppFund appFund = (AppFund) getItemAt(position).data;

                ViewHolder holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_equity_fund_item);
                holder.setText(R.id.tvName, appFund.name)
                        .setText(R.id.tvExpectYield, appFund.avgYear + "%")
                        .setTextColor(R.id.tvExpectYield, getChangeColor(appFund.avgYear))
                        .setText(R.id.tvPurchaseNumber, appFund.buyQuantityWithHorizon);

                //week increase
                setIncreaseRateText(appFund, holder);

                //tags
                LinearLayout llLabel = (LinearLayout) holder.getConvertView().findViewById(R.id.llTitle);
                addTagViews(appFund.tags, llLabel);

                holder.getView(R.id.halfDivider).setVisibility(!getItemAt(position).selected ? View.VISIBLE : View.GONE);
                return holder.getConvertView();
            } else if (getItemAt(position).type == TYPE_P2P) {
                AppP2pProduct product = (AppP2pProduct) getItemAt(position).data;
                // position is passed on so createP2pView can look up the row's timer and its
                // selected flag.
                return createP2pView(context, parent, product, position);
            } else {
                throw new IllegalArgumentException("have not such type");
            }
        }

        /**
         * Writes increaseRate plus "%" into tvInvestmentHorizon, so equity rows show the weekly
         * increase in the view that money rows use for horizon text.
         */
        private void setIncreaseRateText(AppFund appFund, ViewHolder holder) {
            TextView textView = (TextView) holder.getView(R.id.tvInvestmentHorizon);
            StringBuilder sb = new StringBuilder(10);
            sb.append(appFund.increaseRate).append("%");
            textView.setText(sb.toString());
        }

        /**
         * Red is the default, including for null or empty text; green is used only when the text
         * starts with "-". For example, "-1.2" gives green, while "3.5" and "" give red.
         */
        private int getChangeColor(String changePercent) {
            int color = getResources().getColor(R.color.fin_sdk_red_text);
            if (!TextUtils.isEmpty(changePercent)) {
                if (changePercent.startsWith("-")) {
                    color = getResources().getColor(R.color.fin_sdk_green);
                }
            }
            return color;
        }

        /**
         * Called by buildItems only for products in sale state 0. Example: beginSaleTime 10000 and
         * nowTime 4000 give a 6000 ms timer that ticks every 1000 ms. If the difference is zero or
         * less, the product flips to state 1 with no timer. That leaves any row still in state 0
         * with a timer under its position for createP2pView to bind.
         */
        private void startCountDown(final AppP2pProduct product, final int position) {
            long beginSaleTime = DefaultValues.longOrDefault(product.beginSaleTime);
            long nowTime = DefaultValues.longOrDefault(product.nowTime);
            //a sale that has begun is on sale, with no timer
            if (beginSaleTime - nowTime <= 0) {
                product.saleState = 1;
                return;
            }

            //counts down to the start of the sale
            SaleCountDownTimer countDownTimer = new SaleCountDownTimer(beginSaleTime - nowTime, 1000) {
                //keeps nowTime current, so a rebuild restarts the timer from the time left
                @Override
                public void onTick(long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    product.nowTime = beginSaleTime - millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Marks the sale as started and rebuilds every row through updateTab. The
                    // rebuild cancels all timers and restarts the remaining ones from the nowTime
                    // values their ticks kept current.
                    if (isFragmentAddedAndShown()) {
                        //after onFinish stopped, should change item to next view
                        product.saleState = 1;
                        items.set(position, new DisplayItem(TYPE_P2P, product));
                        adapter.updateTab(tab);
                    }
                }
            };
            countDownTimer.start();
            // Registered under the row's position, which is the key createP2pView uses to find it.
            countDownTimers.put(position, countDownTimer);
        }

        /**
         * The layout follows saleState: 0 shows the countdown row; 1 shows a progress pie from
         * amountPercent when showStep is set and the daily row with purchase count when it is not;
         * 2 shows the pie fixed at 100. Any other state throws.
         */
        private View createP2pView(Context context, ViewGroup parent, AppP2pProduct product, int position) {
            ViewHolder holder;
            switch (product.saleState) {
                case 0:
                    //sale state = 0 show countDownTime item
                    holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_warm_up_item, position);

                    TextView textView = (TextView) holder.getView(R.id.tvCountDown);
                    SaleCountDownTimer countDownTimer = (SaleCountDownTimer) countDownTimers.get(position);
                    // bindView reruns onTick with the remaining time it stored, so a newly built
                    // row shows the time at once instead of waiting for the next tick.
                    countDownTimer.bindView(textView);

                    holder.setText(R.id.tvName, product.name)
                            .setText(R.id.tvExpectYield, formatMinimumRate(product))
                            .setTextColor(R.id.tvExpectYield, getChangeColor(product.minimumRate))
                            .setText(R.id.tvInvestmentHorizon, product.investMentWithHorizon);
                    break;
                case 1:
                    //sale state = 1 有进度
                    if (product.showStep) {
                        holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_limited_sale_item, position);
                        ProportionPieChart chart = (ProportionPieChart) holder.getView(R.id.proportionPieChart);
                        chart.setProportionValue(DefaultValues.intOrDefault(product.amountPercent));

                        holder.setText(R.id.tvName, product.name)
                                .setText(R.id.tvExpectYield, formatMinimumRate(product))
                                .setTextColor(R.id.tvExpectYield, getChangeColor(product.minimumRate))
                                .setText(R.id.tvInvestmentHorizon, product.investMentWithHorizon);
                    } else {
                        //sale state = 1 没有进度
                        holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_daily_item, position);
                        holder.setText(R.id.tvName, product.name)
                                .setText(R.id.tvExpectYield, formatMinimumRate(product))
                                .setTextColor(R.id.tvExpectYield, getChangeColor(product.minimumRate))
                                .setText(R.id.tvInvestmentHorizon, product.investMentWithHorizon)
                                .setText(R.id.tvPurchaseNumber, product.buyQuantityWithHorizon);
                    }
                    break;
                case 2:
                    //sale state = 2 sold out item
                    holder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_limited_sale_item, position);
                    ProportionPieChart chart = (ProportionPieChart) holder.getView(R.id.proportionPieChart);
                    chart.setProportionValue(100);

                    holder.setText(R.id.tvName, product.name)
                            .setText(R.id.tvExpectYield, formatMinimumRate(product))
                            .setTextColor(R.id.tvExpectYield, getChangeColor(product.minimumRate))
                            .setText(R.id.tvInvestmentHorizon, product.investMentWithHorizon);
                    break;
                default:
                    throw new IllegalArgumentException("have not this type");
            }

            //tags
            LinearLayout llLabel = (LinearLayout) holder.getConvertView().findViewById(R.id.llTitle);
            // Tag views are appended to the llTitle container of the ViewHolder built in this
            // call.
            addTagViews(product.tag, llLabel);

            holder.getView(R.id.halfDivider).setVisibility(getItemAt(position).selected ? View.GONE : View.VISIBLE);
            return holder.getConvertView();
        }

        /**
         * Returns an empty string for a null product; otherwise the rate followed by "%", so "5.2"
         * becomes "5.2%".
         */
        private String formatMinimumRate(AppP2pProduct product) {
            StringBuilder sb = new StringBuilder(10);
            if (product == null) {
                return sb.toString();
            }

            sb.append(product.minimumRate).append("%");
            return sb.toString();
        }

        /**
         * add label views
         */
        private void addTagViews(List<ProductTag> tags, LinearLayout llLabel) {
            // A null or empty list adds nothing, and the container keeps only the children it
            // already has.
            if (tags == null || tags.size() == 0) {
                return;
            }

            for (ProductTag tag : tags) {
                TextView textView = new TextView(getActivity());
                textView.setText(tag.tagName);

                //sub tag view
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.fin_sdk_size6), 0, 0, 0);

                textView.setBackgroundResource(R.drawable.fin_sdk_product_list_label);
                textView.setGravity(Gravity.CENTER);
                // getDimensionPixelSize already converts the dimension to pixels, so the size is
                // set in px to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fin_sdk_txtSize10));
                textView.setTextColor(getResources().getColor(R.color.fin_sdk_white));
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4), 0,
                        getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4), 0);
                textView.setLayoutParams(layoutParams);
                llLabel.addView(textView);
            }
        }

        /**
         * Joins tag names with single spaces and no leading or trailing space, so [A, B, C] gives
         * "A B C". A null list gives "".
         */
        private String joinTagNames(List<ProductTag> tags) {
            StringBuffer sb = new StringBuffer(10);
            if (tags == null) {
                return sb.toString();
            }

            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    sb.append(tags.get(i).tagName);
                } else {
                    sb.append(" ").append(tags.get(i).tagName);
                }
            }
            return sb.toString();
        }

        /**
         * 销售时钟，HH:mm:ss
         */
        abstract class SaleCountDownTimer extends CountDownTimer {
            /**
             * Holds the value from the latest onTick and is 0 until the first tick. bindView
             * reuses it to draw at once.
             */
            private long remainingMillis;
            /**
             * Null until bindView is called, so earlier ticks only store the time. Binding again
             * replaces it, and later ticks write only to the most recently bound row view.
             */
            private TextView timeView;

            /**
             * @param millisInFuture    The number of millis in the future from the call
             *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
             *                          is called.
             * @param countDownInterval The interval along the way to receive
             *                          {@link #onTick(long)} callbacks.
             */
            public SaleCountDownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            public void bindView(TextView timeView) {
                this.timeView = timeView;
                onTick(remainingMillis);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (timeView != null) {
                    timeView.setText(formatTime(millisUntilFinished));
                }
            }

            /**
             * Adds a leading zero below 10 and leaves larger values unchanged: 5 gives "05", 12
             * gives "12", 100 gives "100".
             */
            private String twozore(long t) {
                return t < 10 ? ("0" + t) : String.valueOf(t);
            }

            private String formatTime(long millisisUntilFinished) {
                // Example: 3725000 ms is 3725 s, which gives hh 1, mm 2 and ss 5, so "01:02:05".
                // Hours do not wrap at 24, so 90000000 ms gives "25:00:00".
                long hh = millisisUntilFinished / 1000 / 60 / 60;
                long mm = millisisUntilFinished / 1000 / 60 % 60;
                long ss = millisisUntilFinished / 1000 % 60;

                return twozore(hh) + ":" + twozore(mm) + ":" + twozore(ss);
            }
        }
    }

    /**
     * Payload of TYPE_TITLE rows. buildItems fills it from the group's typeName and typeTags, and
     * getView shows the tags through joinTagNames.
     */
    class ProductTypeTitle {
        String title;
        List<ProductTag> tags;
    }

    /**
     * One list row. The class of data must match type: ProductTypeTitle for titles, AppFund for
     * money and equity rows, AppP2pProduct for P2P rows. The casts in getView and onItemClick rely
     * on this.
     */
    class DisplayItem {
        Object data;
        int type;
        boolean selected = false;

        public DisplayItem(int type, Object data) {
            this(type, data, isInLayout());
        }

        public DisplayItem(int type, Object data, boolean selected) {
            this.type = type;
            this.data = data;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
