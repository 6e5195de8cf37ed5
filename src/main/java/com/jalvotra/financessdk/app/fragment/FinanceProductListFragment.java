/*
 * Shows one tab of finance products as a pull-to-refresh list. The tab arrives serialized under
 * the "tab_data" argument, is deserialized once the view exists, and ProductAdapter then flattens
 * it into header rows, each followed by its product rows. Tapping a product row records two action
 * events and opens its detail URL in WebBaseActivity. Pulling down reloads the tab through the SDK
 * channel and rebuilds the adapter from the result. P2P products still in warm-up get a
 * CountDownTimer stored in countDownTimers under their row position, and the adapter cancels every
 * timer on each rebuild.
 */
package com.jalvotra.financessdk.app.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;


import com.jalvotra.financessdk.SDKGlobalConfig;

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

public class FinanceProductListFragment extends BaseFragment {

    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    ProductAdapter adapter;
    /**
     * Current tab model, null until loadTabData deserializes it. A successful refresh replaces it,
     * and a pull-down reloads its tabId.
     */
    private WcbTypeTab tab;
    /**
     * Timers keyed by list row position, so a warm-up row's getView can find the timer started for
     * it. startCountDown fills it, and cancelCountDowns stops and empties it before each rebuild
     * and in onDestroyView.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    @Override
    public View onSuperCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_product_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTabData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timers here keeps ticks and onFinish from touching row TextViews and the
        // adapter after the view is gone.
        cancelCountDowns();
    }

    private void cancelCountDowns() {
        for (int i = 0; i < countDownTimers.size(); i++) {
            countDownTimers.valueAt(i).cancel();
        }
        countDownTimers.clear();
    }

    /**
     * The screen stays unbuilt when there are no arguments, when the byte array is null or empty,
     * or when deserialization yields null. In those cases initViews is never called, so no adapter
     * or refresh handler is set.
     */
    private void loadTabData() {
        if (getArguments() != null) {
            byte[] tabBytes = getArguments().getByteArray("tab_data");
            if (tabBytes == null || tabBytes.length == 0) {
                return;
            }
            tab = MessagePackCache.deserialize(tabBytes, WcbTypeTab.class);
            if (tab != null) {
                initViews();
            }
        }
    }

    /**
     * Must run only with tab non-null, because the adapter reads tab.typeProducts when it is
     * constructed and a pull-down reads tab.tabId.
     */
    private void initViews() {
        // 初始化View
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_refresh_view_frame);
        listView = (ListView) findViewById(R.id.pull_refresh_listview);
        // 设置ListView的Item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Header rows are ProductListItem too, but their type 0 matches neither branch
                // below, so tapping a header does nothing.
                if (parent.getAdapter().getItem(position) instanceof ProductListItem) {
                    final ProductListItem item = (ProductListItem) parent.getAdapter().getItem(position);
                    // Type 3 rows hold an AppP2pProduct and types 1 and 2 hold an AppFund. Both
                    // paths record the same two events with the product code before opening its
                    // detailUrl.
                    if (item.type == 3) {
                        AppP2pProduct appP2pProduct = (AppP2pProduct) item.data;
                        String code = DefaultValues.stringOrEmpty(appP2pProduct.code);
                        JalvotraFundEnv.getActionRecord().record(5332, code);
                        JalvotraFundEnv.getActionRecord().record("client_market_detail", DeviceUtils.buildEventMap(code));
                        openUrl(appP2pProduct.detailUrl);
                    } else if (item.type == 1 || item.type == 2) {
                        AppFund appFund = (AppFund) item.data;
                        String code = DefaultValues.stringOrEmpty(appFund.code);
                        JalvotraFundEnv.getActionRecord().record(5332, code);
                        JalvotraFundEnv.getActionRecord().record("client_market_detail", DeviceUtils.buildEventMap(code));
                        openUrl(appFund.detailUrl);
                    }
                }
            }
        });
        // 初始化刷新组件
        final PullToRefreshHeader pullToRefreshHeader = new PullToRefreshHeader(getActivity());
        refreshLayout.setHeaderView(pullToRefreshHeader);
        refreshLayout.addPtrUIHandler(pullToRefreshHeader);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A refresh may start only when the content can be pulled down, as the library
                // helper decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload result arrives asynchronously in loadTabProducts' callback, which is
                // also what ends the refresh animation.
                loadTabProducts(tab.tabId);
            }
        });

        // Constructing the adapter builds all rows at once and starts the first warm-up
        // countdowns.
        adapter = new ProductAdapter(getActivity(), tab);
        listView.setAdapter(adapter);
    }

    private void openUrl(final String url) {
        Intent it = IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
        it.putExtra("from_url", url);
        startActivity(it);
    }

    /**
     * Asks the channel for a fresh copy of the tab, then registers the callback through
     * BaseFragment's addResponseHandle.
     */
    private void loadTabProducts(int tabId) {
        ResponseCallback2 callback = new ResponseCallback2() {
            @Override
            public void onLoaded(final Object result) {
                handleTab((WcbTypeTab) result);
            }

            public void handleTab(final WcbTypeTab tabItem) {
                // Results that arrive while the fragment is not added and shown are dropped, and
                // refreshComplete is not called for them either.
                if (isFragmentAddedAndShown()) {
                    if (tabItem != null) {
                        tab = tabItem;
                        adapter.updateTab(tab);
                    }
                    // A null result keeps the old tab and rows, but the refresh indicator is still
                    // closed.
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onError(final ResultError resultError, final Throwable throwable) {
                if (isFragmentAddedAndShown()) {
                    // Errors go through the base callback's own handling and then close the
                    // indicator, again only while the fragment is added and shown.
                    super.onError(resultError, throwable);
                    refreshLayout.refreshComplete();
                }
            }
        };

        SDKGlobalConfig.getChannel().loadProductByTab(tabId, callback);
        addResponseHandle(callback);
    }

    /*
        ProductListItem 是对传过来的数据的包装，增加了类型和是否展开属性
     */
    class ProductListItem {
        /**
         * buildItems sets type to 0 for a header, 1 for a fund in a group whose typeId is 1, 2 for
         * any other fund and 3 for a P2P product. expanded marks the last row of a group and hides
         * its halfDivider.
         */
        public ProductListItem(final int type, final Object data, final boolean expand) {
            this.type = type;
            this.data = data;
            this.expanded = expand;
        }
        public ProductListItem(final int type, final Object data) {
            // The initial expanded flag comes from the fragment's isInLayout(). buildItems then
            // sets it to true on the last row of each group.
            this(type, data, isInLayout());
        }

        int type;
        Object data;
        boolean expanded = false;

        public void setExpanded(final boolean expanded) {
            this.expanded = expanded;
        }
    }

    /*
        TypeHeader 是对 TypeProduct的包装，增加了标签名字
     */
    class TypeHeader {
        String typeName;
        List<ProductTag> tags;
    }

    class ProductAdapter extends BaseAdapter {
        List<ProductListItem> items;
        private Context context;

         /**
          * The adapter's own tab reference. handleTab passes the fragment's tab into updateTab,
          * and onFinish passes this field back in.
          */
         WcbTypeTab tab;

        public ProductAdapter(final Context context, final WcbTypeTab tab) {
            this.items = new ArrayList<>();
            this.context = context;
            this.tab = tab;
            buildItems();
        }

        /**
         * Flattens tab.typeProducts in order. Each non-null group gives a header row, then its P2P
         * products if that list is non-null, otherwise its funds. For example, a group holding two
         * funds yields [header, fund, fund], and the second fund is marked expanded.
         */
        private void buildItems() {
            List<TypeProduct> productTypes = tab.typeProducts;
            // Old timers belong to the old row positions, so they are cancelled before the list is
            // rebuilt and new ones are started against the new positions.
            cancelCountDowns();
            items.clear();
            for (int i = 0; i < productTypes.size(); i++) {
                TypeProduct productType = productTypes.get(i);
                if (productType == null) {
                    continue;
                }
                TypeHeader typeHeader = new TypeHeader();
                typeHeader.typeName = productType.typeName;
                typeHeader.tags = productType.typeTags;

                items.add(new ProductListItem(0, typeHeader));
                if (productType.appP2pProductList != null) {
                    for (AppP2pProduct product : productType.appP2pProductList) {
                        items.add(new ProductListItem(3, product));
                        // startCountDown receives the row's index, which is items.size() - 1 right
                        // after the add. It may also switch the product to saleState 1 when its
                        // start time has already passed.
                        if (product.saleState == 0) {
                            startCountDown(product, items.size() - 1);
                        }
                    }
                } else if (productType.appFundList != null) {
                    // Funds are read only when the P2P list is null, so a group never mixes the
                    // two kinds.
                    for (AppFund fund : productType.appFundList) {
                        // Type 1 rows show percentServenDay and incomeTenKWithHorizon. Type 2 rows
                        // show avgYear and increaseRate.
                        if (productType.typeId == 1) {
                            items.add(new ProductListItem(1, fund));
                        } else {
                            items.add(new ProductListItem(2, fund));
                        }
                    }
                }
                // Marks the group's last row. When the group has no products, that row is the
                // header itself.
                items.get(items.size() - 1).setExpanded(true);
            }
        }

        public void updateTab(final WcbTypeTab tabItem) {
            this.tab = tabItem;
            buildItems();
            // Rebuilding replaces every row and every timer, so notifyDataSetChanged is needed for
            // the ListView to redraw from the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return getItemAt(position);
        }

        public ProductListItem getItemAt(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are plain positions, so they change whenever the rows are rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v;
            // Each call inflates a fresh row through ViewHolder, and convertView is not passed on.
            if (getItemAt(position).type == 0) {
                TypeHeader typeHeader = (TypeHeader) getItemAt(position).data;
                v = new ViewHolder(context, parent, R.layout.fin_sdk_product_list_title)
                        .setText(R.id.tvTitleName, typeHeader.typeName)
                        .setText(R.id.tvDescription, joinTagNames(typeHeader.tags))
                        .getConvertView();
            } else if (getItemAt(position).type == 1) {
                AppFund appFund = (AppFund) getItemAt(position).data;
                ViewHolder moneyViewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_money_fund_item)
                        .setText(R.id.tvName, appFund.name)
                        .setText(R.id.tvExpectYield, appFund.percentServenDay + "%")
                        .setTextColor(R.id.tvExpectYield, getChangeColor(appFund.percentServenDay))
                        .setText(R.id.tvInvestmentHorizon, appFund.incomeTenKWithHorizon)
                        .setText(R.id.tvPurchaseNumber, appFund.buyQuantityWithHorizon);
                LinearLayout linearLayout = (LinearLayout) moneyViewHolder.getConvertView().findViewById(R.id.llTitle);
                addTags(appFund.tags, linearLayout);
                View view = moneyViewHolder.getView(R.id.halfDivider);
                // The last row of a group hides its half divider, and every other row shows it.
                view.setVisibility(getItemAt(position).expanded ? View.GONE : View.VISIBLE);
                v = moneyViewHolder.getConvertView();
            } else if (getItemAt(position).type == 2) {
                AppFund appFund = (AppFund) getItemAt(position).data;
                ViewHolder fundViewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_equity_fund_item)
                        .setText(R.id.tvName, appFund.name)
                        .setText(R.id.tvExpectYield, appFund.avgYear + "%")
                        .setTextColor(R.id.tvExpectYield, getChangeColor(appFund.avgYear))
                        .setText(R.id.tvPurchaseNumber, appFund.buyQuantityWithHorizon);
                // For an equity fund row the horizon field shows increaseRate plus "%".
                bindIncreaseRate(appFund, fundViewHolder);
                LinearLayout linearLayout = (LinearLayout) fundViewHolder.getConvertView().findViewById(R.id.llTitle);
                addTags(appFund.tags, linearLayout);
                View view = fundViewHolder.getView(R.id.halfDivider);
                view.setVisibility(getItemAt(position).expanded ? View.GONE : View.VISIBLE);
                v = fundViewHolder.getConvertView();
            } else if (getItemAt(position).type == 3) {
                AppP2pProduct p2pProduct = (AppP2pProduct) getItemAt(position).data;
                // The position is passed so that the warm-up layout can look up the timer stored
                // for this row.
                v = createP2pView(context, parent, p2pProduct, position);
            } else {
                throw new IllegalArgumentException("have not such type");
            }
            return v;
        }

        private void bindIncreaseRate(final AppFund appFund, final ViewHolder fundViewHolder) {
            TextView persistentInvestment = (TextView) fundViewHolder.getView(R.id.tvInvestmentHorizon);
            StringBuilder rateBuilder = new StringBuilder(10);
            rateBuilder.append(appFund.increaseRate).append("%");
            persistentInvestment.setText(rateBuilder.toString());
        }

        // 负数显示绿色，其余显示红色
        private int getChangeColor(final String value) {
            // Example: "-0.35" gives green, while "4.10", an empty string or null give red.
            int color = getResources().getColor(R.color.fin_sdk_red_text);
            return !TextUtils.isEmpty(value) && value.startsWith("-")
                    ? getResources().getColor(R.color.fin_sdk_green) : color;
        }

        /**
         * 按 saleState 创建 P2P 产品的 View， 0:预热期, 1:在售, 2:已售满
         *
         * @param p2pProduct product
         * @param position index for items
         */
        private View createP2pView(final Context context, final ViewGroup parent, final AppP2pProduct p2pProduct, final int position) {
            ViewHolder viewHolder;
            // saleState picks the layout. 0 is warm-up with a countdown. 1 is on sale, with a pie
            // chart when showStep is set and otherwise the daily layout with a purchase count. 2
            // is sold out, with the pie chart at 100.
            switch (p2pProduct.saleState) {
                case 0:
                    viewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_warm_up_item, position);
                    TextView countDownTextView = (TextView) viewHolder.getView(R.id.tvCountDown);
                    // A row with saleState 0 has a timer here, because startCountDown either
                    // stored one or switched the product to 1. setTextView rebinds the timer to
                    // this new TextView and shows its remaining time straight away.
                    SaleCountDown countDown = (SaleCountDown) countDownTimers.get(position);
                    countDown.setTextView(countDownTextView);
                    viewHolder.setText(R.id.tvName, p2pProduct.name)
                            .setText(R.id.tvExpectYield, formatRate(p2pProduct))
                            .setTextColor(R.id.tvExpectYield, getChangeColor(p2pProduct.minimumRate))
                            .setText(R.id.tvInvestmentHorizon, p2pProduct.investMentWithHorizon);
                    break;
                case 1:
                    if (p2pProduct.showStep) {
                        viewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_limited_sale_item, position);
                        ProportionPieChart proportionPieChart = (ProportionPieChart) viewHolder.getView(R.id.proportionPieChart);
                        // The pie chart takes amountPercent through DefaultValues.intOrDefault.
                        proportionPieChart.setProportionValue(DefaultValues.intOrDefault(p2pProduct.amountPercent));
                        viewHolder.setText(R.id.tvName, p2pProduct.name)
                                .setText(R.id.tvExpectYield, formatRate(p2pProduct))
                                .setTextColor(R.id.tvExpectYield, getChangeColor(p2pProduct.minimumRate))
                                .setText(R.id.tvInvestmentHorizon, p2pProduct.investMentWithHorizon);
                    } else {
                        viewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_daily_item, position);
                        viewHolder.setText(R.id.tvName, p2pProduct.name)
                                .setText(R.id.tvExpectYield, formatRate(p2pProduct))
                                .setTextColor(R.id.tvExpectYield, getChangeColor(p2pProduct.minimumRate))
                                .setText(R.id.tvInvestmentHorizon, p2pProduct.investMentWithHorizon)
                                .setText(R.id.tvPurchaseNumber, p2pProduct.buyQuantityWithHorizon);
                    }
                    break;
                case 2:
                    viewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_amazing_life_limited_sale_item, position);
                    ProportionPieChart proportionPieChart = (ProportionPieChart) viewHolder.getView(R.id.proportionPieChart);
                    proportionPieChart.setProportionValue(100);
                    viewHolder.setText(R.id.tvName, p2pProduct.name)
                            .setText(R.id.tvExpectYield, formatRate(p2pProduct))
                            .setTextColor(R.id.tvExpectYield, getChangeColor(p2pProduct.minimumRate))
                            .setText(R.id.tvInvestmentHorizon, p2pProduct.investMentWithHorizon);
                    break;
                default:
                    throw new IllegalArgumentException("have not this type");
            }
            LinearLayout linearLayout = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.llTitle);
            addTags(p2pProduct.tag, linearLayout);
            View view = viewHolder.getView(R.id.halfDivider);
            view.setVisibility(getItemAt(position).expanded ? View.GONE : View.VISIBLE);
            return viewHolder.getConvertView();
        }

        /**
         * Example: a minimumRate of "6.5" gives "6.5%", and a null product gives an empty string.
         */
        private String formatRate(final AppP2pProduct p2pProduct) {
            StringBuilder builder = new StringBuilder(10);
            if (p2pProduct == null) {
                return builder.toString();
            }
            builder.append(p2pProduct.minimumRate).append("%");
            return builder.toString();
        }

        /**
         * Appends one styled label per tag to the row's llTitle layout. A null or empty list adds
         * nothing.
         */
        private void addTags(final List<ProductTag> tags, final LinearLayout l) {
            if (tags == null || tags.size() == 0) {
                return;
            }
            for (ProductTag tag : tags) {
                TextView textView = new TextView(getActivity());
                textView.setText(tag.tagName);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each label gets a left margin of fin_sdk_size6 and horizontal padding of
                // fin_sdk_size4. Its text size is set in raw pixels from fin_sdk_txtSize10.
                int marginLeft = getResources().getDimensionPixelSize(R.dimen.fin_sdk_size6);
                lp.setMargins(marginLeft, 0, 0, 0);
                textView.setBackgroundResource(R.drawable.fin_sdk_product_list_label);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fin_sdk_txtSize10));
                textView.setTextColor(getResources().getColor(R.color.fin_sdk_white));
                int horizonPadding = getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4);
                int verticalPadding = 0;
                textView.setPadding(horizonPadding, verticalPadding, horizonPadding, verticalPadding);
                textView.setLayoutParams(lp);
                l.addView(textView);
            }
        }

        /**
         * Joins tag names with single spaces, so tags named "A" and "B" give "A B". A null or
         * empty list gives an empty string.
         */
        private String joinTagNames(final List<ProductTag> tags) {
            StringBuffer builder = new StringBuffer(10);
            if (tags == null) {
                return builder.toString();
            }
            for (int i = 0; i < tags.size(); i++) {
                if (i == 0) {
                    builder.append(tags.get(i).tagName);
                } else {
                    builder.append(" ").append(tags.get(i).tagName);
                }
            }
            return builder.toString();
        }

        /**
         * Runs from the server's nowTime rather than the device clock, so device clock skew
         * doesn't change the countdown. Both values are milliseconds; the timer ticks every
         * second. A start time at or before nowTime marks the product on sale without a timer.
         */
        private void startCountDown(final AppP2pProduct product, final int position) {
            long beginSaleTime = DefaultValues.longOrDefault(product.beginSaleTime);
            long nowTime = DefaultValues.longOrDefault(product.nowTime);
            // Example: beginSaleTime 10,000 with nowTime 4,000 starts a 6,000 ms timer.
            // beginSaleTime 4,000 with nowTime 4,000 switches the product straight to saleState 1,
            // so its row uses the on-sale layout.
            if (beginSaleTime - nowTime <= 0) {
                product.saleState = 1;
                return;
            }
            // The timer holds product, position and the adapter, so it has to be cancelled through
            // countDownTimers before those rows are replaced.
            SaleCountDown countDown = new SaleCountDown(beginSaleTime - nowTime, 1000L) {
                // Keeps the product's nowTime current, so a rebuild restarts the timer from the
                // time left rather than from the first gap.
                @Override
                public void onTick(final long millisUntilFinished) {
                    super.onTick(millisUntilFinished);
                    product.nowTime = beginSaleTime - millisUntilFinished;
                }

                // 预热结束后转为在售状态并刷新列表
                @Override
                public void onFinish() {
                    // If the fragment is not added and shown when warm-up ends, the product keeps
                    // saleState 0 and the list is not rebuilt.
                    if (FinanceProductListFragment.this.isFragmentAddedAndShown()) {
                        product.saleState = 1;
                        items.set(position, new ProductListItem(3, product));
                        // updateTab rebuilds every row from tab. product was read from that same
                        // tab's lists, so its new saleState of 1 carries into the rebuilt rows and
                        // no new timer starts for it.
                        adapter.updateTab(tab);
                    }
                }
            };

            countDown.start();
            countDownTimers.put(position, countDown);
        }

        /**
         * Base for the warm-up timers. It remembers the last remaining time and writes it as
         * hours:minutes:seconds into whichever TextView was bound last, and subclasses supply
         * onFinish.
         */
        abstract class SaleCountDown extends CountDownTimer {
            private TextView textView;
            /**
             * Starts at 0, so a TextView bound before the first tick reads 00:00:00 until a tick
             * arrives.
             */
            private long remainingMillis;

            public SaleCountDown(final long millisInFuture, final long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            public void setTextView(final TextView textView) {
                this.textView = textView;
                onTick(remainingMillis);
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                this.remainingMillis = millisUntilFinished;
                if (textView != null) {
                    String value = formatDuration(millisUntilFinished);
                    textView.setText(value);
                }
            }

            private String padTwoDigits(final long value) {
                return value < 10L ? "0" + value : String.valueOf(value);
            }

            private String formatDuration(final long millisUntilFinished) {
                // Example: 3,725,000 ms gives hour 1, minute 2 and second 5, shown as "01:02:05".
                // Hours above 99 print with more than two digits, because padTwoDigits only pads
                // values under 10.
                long hour = millisUntilFinished / 1000L / 60 / 60;
                long minute = millisUntilFinished / 1000L / 60 % 60;
                long second = millisUntilFinished / 1000L % 60;
                StringBuilder builder = new StringBuilder(10);
                builder.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).append(":").append(padTwoDigits(second));
                return builder.toString();
            }
        }
    }
}
