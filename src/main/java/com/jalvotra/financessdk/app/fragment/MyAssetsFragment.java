/*
 * Fragment that lists the signed-in user's asset positions in a pull-to-refresh ListView, with a
 * notice bar as the list header. onViewCreated builds the views and shows a dash-filled
 * placeholder. Showing the fragment and pulling to refresh both call refreshData, which loads
 * positions through a cached callback. When loaded data has dataStatus set, loadPositions asks the
 * channel to sync and re-polls every 2 seconds through RefreshTask until syncStatus is reported;
 * onPause cancels a pending poll. PositionAdapter flattens a UserPositions into row objects whose
 * class picks the row layout, and row clicks come back to the fragment's onClick.
 */
package com.jalvotra.financessdk.app.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import in.srain.cube.views.ptr.PtrHandler;


import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.TransactionRecordActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.widget.PullToRefreshHeader;
import com.lanrovan.finance.position.models.HuoqibaoBalance;
import com.lanrovan.finance.position.models.Position;
import com.lanrovan.finance.position.models.ShengxibaoBalance;
import com.lanrovan.finance.position.models.TypePosition;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.idl.service.ResultError;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AnnounceBulletinManager;
import unnamed.CachedCallback;
import unnamed.DefaultValues;
import unnamed.DeviceUtils;
import unnamed.IntentUtils2;
import unnamed.MessagePackCache;
import unnamed.NetworkUtil;
import unnamed.NoticeView;
import unnamed.ResponseCallback2;
import unnamed.ViewHolder;
import unnamed.ViewUtils2;

public class MyAssetsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared placeholder shown before any load and after a failed first load with no network; only
     * the three text fields are set, so setPositions builds a header, a balance row and an
     * empty-tips row with null tips from it.
     */
    private static UserPositions defaultPositions = new UserPositions();
    static {
        defaultPositions.totalAsset = "- - -";
        defaultPositions.totalIncome = "- -";
        defaultPositions.amountBalance = "- - -";
    }

    /**
     * Reset to false at the start of each refreshData and set once cached or loaded data is shown;
     * the error handlers use it to choose between restoring the placeholder or showing a toast,
     * and keeping shown data with a notice.
     */
    private boolean hasLoadedData;

    private Handler handler;
    /**
     * Single reused Runnable, so removeCallbacks(refreshTask) cancels any sync poll posted
     * earlier.
     */
    private RefreshTask refreshTask;

    private PtrClassicFrameLayout ptrFrame;

    /**
     * Its view is added as a ListView header, so it scrolls with the list and sits above the first
     * adapter row.
     */
    private NoticeView noticeBar;

    private AnnounceBulletinManager positionLoader;

    /**
     * Package-private so GuideCloseListener can hide it.
     */
    ImageView guideImage;

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_my_assets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positionLoader = new AnnounceBulletinManager();
        guideImage = (ImageView) view.findViewById(R.id.guideImage);
        // Bound to the looper of the thread running onViewCreated, so RefreshTask runs there and
        // can touch views.
        handler = new Handler(Looper.myLooper());
        refreshTask = new RefreshTask();
        // Built with null positions, so it starts empty until showPositions below fills it.
        positionAdapter = new PositionAdapter(getActivity(), null);
        listView = (ListView) findViewById(R.id.pull_refresh_listview);
        noticeBar = new NoticeView(getActivity());
        // The header is added before setAdapter is called on the next lines, the order ListView
        // needs on older platform versions.
        listView.addHeaderView(noticeBar.getView());
        noticeBar.setShown(false);


        listView.setAdapter(positionAdapter);
        initPullToRefresh();
        // Fills the list with the placeholder right away so the layout is populated before any
        // network result arrives.
        showPositions(defaultPositions);
    }

    /**
     * Asks the channel to sync positions; the callback either renders the synced data or schedules
     * RefreshTask to call this method again 2000 ms later, forming a poll loop that stops once
     * syncStatus is true or the fragment is no longer added and shown.
     */
    private void loadPositions() {
        SDKGlobalConfig.getChannel().syncPositions(new ResponseCallback2<UserPositions>() {

            @Override
            public void onLoaded(UserPositions userPositions) {
                onPositionsLoaded(userPositions);
            }

            public void onPositionsLoaded(UserPositions positionsEntity) {

                // A late callback after the fragment is hidden does nothing, which also ends the
                // poll loop because nothing is re-posted.
                if (!isFragmentAddedAndShown()) {
                    return ;
                }

                // 同步完成后才展示数据，否则稍后重新查询
                if (DefaultValues.booleanOrDefault(positionsEntity.syncStatus)) {
                    if (!TextUtils.isEmpty(positionsEntity.exceptionTips)) {
                        showNotice(positionsEntity.exceptionTips, null);
                    } else {
                        hideNotice();
                    }
                    // Drops any poll still queued, so a finished sync does not trigger another
                    // request.
                    handler.removeCallbacks(refreshTask);
                    if (DefaultValues.booleanOrDefault(positionsEntity.dataStatus)) {
                        showPositions(positionsEntity);
                    }
                } else {
                    // Sync not done yet: retry after 2000 ms, keeping the data already shown.
                    handler.postDelayed(refreshTask, 2000);
                }
            }

            @Override
            public void onError(ResultError error, Throwable throwable) {
                if (!isFragmentAddedAndShown()) {
                    return;
                }
                super.onError(error, throwable);

                // Without a network, an empty fragment falls back to the placeholder and a
                // no-network notice without a time; if data is already shown it stays and
                // buildUpdateTime is computed from the cache timestamp.
                if (!NetworkUtil.isNetworkAvailable()) {
                    String lastModifiedTime = null;
                    if (!hasLoadedData) {
                        showPositions(defaultPositions);
                    } else {
                        lastModifiedTime = buildUpdateTime();
                    }
                    showNotice(getString(R.string.fin_sdk_position_no_net_error_notice), lastModifiedTime);
                    return;
                }

                // 缓存加载成功
                if (hasLoadedData) {
                    showNotice(getString(R.string.fin_sdk_position_data_error_notice), buildUpdateTime());
                } else {
                    // With a network but nothing loaded yet, the server error goes to a user toast
                    // with the fault icon instead of the notice bar.
                    JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_position_server_error_notice), R.drawable.fin_sdk_icon_fault);
                }
            }
        });
    }

    /**
     * Null input is ignored, so the rows already shown stay on screen.
     */
    private void showPositions(UserPositions userPositions) {
        if (userPositions != null) {
            positionAdapter.setPositions(userPositions);
            positionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the custom header both as the header view and as a UI handler, so it draws the pull
     * progress and the refresh states.
     */
    private void initPullToRefresh() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.pull_refresh_view_frame);
        PullToRefreshHeader header = new PullToRefreshHeader(getActivity());

        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the content is scrolled to the top, per the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshes positions and reloads the announcement bulletin into listView in the
                // same gesture.
                refreshData();
                // 刷新公告
                positionLoader.requestAndShow(getActivity(), getSubscription(), 4, listView);
            }
        });
    }

    /**
     * Does nothing for a logged-out user, which also means an open pull-to-refresh is not
     * completed here in that case.
     */
    private void refreshData() {
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            // Cleared first, so an error during this round treats the screen as having no fresh
            // data until a cached or loaded result arrives.
            hasLoadedData = false;
            SDKGlobalConfig.getChannel().loadPositions(new CachedCallback<UserPositions>() {
                @Override
                public long getCacheTtl() {
                    // Cache lifetime handed to CachedCallback, in whatever unit it uses.
                    return 6L;
                }

                @Override
                public void onLoad(UserPositions userPositions) {
                    if (isFragmentAddedAndShown()) {
                        showPositions(userPositions);
                        hasLoadedData = true;
                    }
                }

                @Override
                public void deliverCached(UserPositions userPositions, boolean rightNow) {
                    if (isFragmentAddedAndShown()) {
                        showPositions(userPositions);
                        hasLoadedData = true;

                        // A cached delivery ends the pull indicator only when rightNow is false;
                        // with rightNow true the indicator stays until onLoaded or onError calls
                        // refreshComplete.
                        if(!rightNow) {
                            ptrFrame.refreshComplete();
                        }
                    }
                }

                @Override
                public void onLoaded(UserPositions positionsEntity) {
                    if (isFragmentAddedAndShown()) {
                        if (DefaultValues.booleanOrDefault(positionsEntity.dataStatus)) {
                            showPositions(positionsEntity);

                            // Loaded data with dataStatus set starts the sync poll loop in
                            // loadPositions, which may later replace these rows with synced ones.
                            loadPositions();
                        } else {
                            // dataStatus not set: rows are left as they were and only the notice
                            // bar changes, showing exceptionTips if present.
                            if (!TextUtils.isEmpty(positionsEntity.exceptionTips)) {
                                showNotice(positionsEntity.exceptionTips, null);
                            } else {
                                hideNotice();
                            }
                        }
                        // Ends the pull indicator on both branches above.
                        ptrFrame.refreshComplete();
                    }
                }

                @Override
                public void onError(ResultError error, Throwable throwable) {
                    if (isFragmentAddedAndShown()) {
                        super.onError(error, throwable);
                        // Ends the pull indicator before the error branches, so it stops even on
                        // the early return below.
                        ptrFrame.refreshComplete();

                        if (!NetworkUtil.isNetworkAvailable()) {
                            String lastModifiedTime = null;
                            if (!hasLoadedData) {
                                showPositions(defaultPositions);
                            } else {
                                lastModifiedTime = buildUpdateTime();
                            }
                            showNotice(getString(R.string.fin_sdk_position_no_net_error_notice), lastModifiedTime);
                            return;
                        }

                        // 缓存加载成功
                        if (hasLoadedData) {
                            showNotice(getString(R.string.fin_sdk_position_data_error_notice), buildUpdateTime());
                        } else {
                            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_position_server_error_notice), R.drawable.fin_sdk_icon_fault);
                        }
                    }
                }
            });
        }
    }

    public void hideNotice() {
        if (noticeBar != null) {
            noticeBar.setShown(false);
        }
    }

    /**
     * Returns null when the cache has no timestamp for "positionList" (a value of 0 or less);
     * otherwise formats it as yyyy-MM-dd HH:mm with the China locale and fills it into the
     * last-update string resource.
     */
    private String buildUpdateTime() {
        long lastModified = MessagePackCache.getLastModified("positionList");
        String lastModifiedTime = null;
        if (lastModified > 0) {
            String mins = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(lastModified));
            lastModifiedTime = String.format(getString(R.string.fin_sdk_position_error_last_update_time), mins);
        }
        return lastModifiedTime;
    }

    private void showNotice(String notice, String lastUpdateTime) {
        noticeBar.setIcon(R.drawable.fin_sdk_icon_warning).setMessage(notice).setShown(true);
    }

    private ListView listView;
    private PositionAdapter positionAdapter;

    /**
     * Routes clicks from the header, balance and product rows, whose click listeners are set to
     * this fragment in PositionAdapter.getView; the transaction-record and balance clicks also
     * record two action events before opening their page.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tvTransactionRecord) {
            JalvotraFundEnv.getActionRecord().record(5362);
            JalvotraFundEnv.getActionRecord().record("client_transaction_record");

            startActivity(IntentUtils2.createIntent(getActivity(), TransactionRecordActivity.class));

        } else if (i == R.id.llBalance) {
            JalvotraFundEnv.getActionRecord().record(5361);
            JalvotraFundEnv.getActionRecord().record("client_account_balance");

            JalvotraFundEnv.openBalancePage(getActivity());

        } else if (i == R.id.llShengxibao) {
            JalvotraFundEnv.openSxbPage(getActivity());

        } else if (i == R.id.llHuoqibao) {
            JalvotraFundEnv.openHoldingPage(getActivity());
        }
    }

    /**
     * Adapter over a flat list of row objects; the class of each object decides its layout in
     * getView.
     */
    class PositionAdapter extends BaseAdapter {
        private List<Object> items = new ArrayList<>();
        private Context context;

        public PositionAdapter(Context context, UserPositions positions) {
            this.context = context;
            setPositions(positions);
        }

        /**
         * Rebuilds the rows from scratch in fixed order: header, balance, optional Shengxibao,
         * optional Huoqibao, then an empty-tips row or a title row followed by position rows. For
         * example, two types holding 1 and 3 positions with both optional rows hidden give header,
         * balance, title and 4 position rows, 7 in all.
         */
        public void setPositions(UserPositions positions) {
            items.clear();
            if (positions != null) {
                HeaderItem header = new HeaderItem();
                header.totalAsset = positions.totalAsset;
                header.totalIncome = positions.totalIncome;
                items.add(header);
                BalanceItem amountBalance = new BalanceItem();
                amountBalance.amountBalance = positions.amountBalance;
                items.add(amountBalance);

                ShengxibaoItem shengxibaoItem = new ShengxibaoItem();
                ShengxibaoBalance shengxibaoBalance = positions.shengxibaoBalance;
                // An optional product row is added only when its balance object exists and show
                // equals 1; null or any other value omits the row.
                if (shengxibaoBalance != null && shengxibaoBalance.show != null
                        && shengxibaoBalance.show == 1) {
                    shengxibaoItem.yesterdayIncome = positions.shengxibaoBalance.yestardayIncome;
                    shengxibaoItem.amountBalance = positions.shengxibaoBalance.amountBalance;
                    items.add(shengxibaoItem);
                }

                HuoqibaoItem huoqibaoItem = new HuoqibaoItem();
                HuoqibaoBalance huoqibaoBalance = positions.huoqibaoBalance;
                if (huoqibaoBalance != null && huoqibaoBalance.show != null
                        && huoqibaoBalance.show == 1) {
                    huoqibaoItem.expectYearRate = positions.huoqibaoBalance.expectYearRate;
                    huoqibaoItem.yesterdayIncome = positions.huoqibaoBalance.yesterdayIncome;
                    huoqibaoItem.amountBalance = positions.huoqibaoBalance.amountBalance;
                    items.add(huoqibaoItem);
                }

                // A null or empty type list shows the tips row instead of the title row.
                if (positions.typePositions == null || positions.typePositions.size() == 0) {
                    EmptyTipsItem emptyTipsItem = new EmptyTipsItem();
                    emptyTipsItem.tips = positions.tips;
                    items.add(emptyTipsItem);

                } else {
                    TitleItem titleItem = new TitleItem();
                    items.add(titleItem);

                    for (TypePosition typePosition : positions.typePositions) {
                        List<Position> subPositions = typePosition.positions;
                        // Types with a null or empty positions list add no rows, not even their
                        // type name.
                        if(subPositions != null && subPositions.size()!=0) {
                            for(int i = 0 ; i < subPositions.size() ; i++) {
                                PositionItem positionItem = new PositionItem();
                                positionItem.position = subPositions.get(i);
                                positionItem.typeName = typePosition.typeName;
                                // positionType encodes the row's place in its group: a single row
                                // is 0; for three rows the indexes 0, 1 and 2 get 1, 2 and 3, so 1
                                // is first, 2 middle and 3 last.
                                if(i == 0) {
                                    if(subPositions.size() == 1) {
                                        positionItem.positionType = 0;
                                    } else {
                                        positionItem.positionType = 1;
                                    }
                                } else if(i == subPositions.size() - 1){
                                    positionItem.positionType = 3;
                                } else {
                                    positionItem.positionType = 2;
                                }
                                items.add(positionItem);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reports non-empty even with no rows, so the ListView never treats the adapter as empty.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Builds a new ViewHolder on every call instead of reusing convertView, picking the layout
         * by the row object's class.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (items.get(position) instanceof HeaderItem) {
                HeaderItem headerItem = (HeaderItem) items.get(position);
                return new ViewHolder(context, parent, R.layout.fin_sdk_my_assets_header).setText(R.id.tvPositionGains, headerItem.totalIncome)
                        .setText(R.id.tvTotalAssets, headerItem.totalAsset)
                        .setOnClickListener(R.id.tvTransactionRecord, MyAssetsFragment.this).getConvertView();

            } else if (items.get(position) instanceof BalanceItem) {
                BalanceItem balanceItem = (BalanceItem) items.get(position);
                return new ViewHolder(context, parent, R.layout.fin_sdk_my_assets_balance).setText(R.id.tvBalance, balanceItem.amountBalance)
                        .setOnClickListener(R.id.llBalance, MyAssetsFragment.this).getConvertView();

            } else if (items.get(position) instanceof ShengxibaoItem) {
                ShengxibaoItem shengxibaoItem = (ShengxibaoItem) items.get(position);
                return new ViewHolder(context, parent, R.layout.fin_sdk_shengxibao_balance).setText(R.id.tvBalanceProduct, shengxibaoItem.amountBalance)
                        .setText(R.id.tvYesterdayProfits, shengxibaoItem.yesterdayIncome)
                        .setOnClickListener(R.id.llShengxibao, MyAssetsFragment.this).getConvertView();

            } else if (items.get(position) instanceof HuoqibaoItem) {
                HuoqibaoItem huoqibaoItem = (HuoqibaoItem) items.get(position);
                return new ViewHolder(context, parent, R.layout.fin_sdk_huoqibao_balance).setText(R.id.tvBalanceProduct, huoqibaoItem.amountBalance)
                        .setText(R.id.tvYesterdayProfits, huoqibaoItem.yesterdayIncome)
                        .setText(R.id.tvExpectedYearRate, getString(R.string.fin_sdk_expected_year_rate_x, huoqibaoItem.expectYearRate))
                        .setOnClickListener(R.id.llHuoqibao, MyAssetsFragment.this).getConvertView();

            } else if (items.get(position) instanceof EmptyTipsItem){
                EmptyTipsItem emptyTipsItem = (EmptyTipsItem) items.get(position);
                return new ViewHolder(context, parent, R.layout.fin_sdk_my_assets_empty_position)
                        .setText(R.id.tvTips, emptyTipsItem.tips)
                        .getConvertView();

            } else if (items.get(position) instanceof TitleItem){
                return new ViewHolder(context, parent, R.layout.fin_sdk_my_assets_item_title)
                        .getConvertView();
            }

            // Every row not matched above is taken to be a PositionItem; setPositions adds no
            // other row classes.
            final PositionItem positionItem = (PositionItem) getItem(position);
            // proInfoColor and incomeColor must be strings Color.parseColor accepts, since that
            // call throws on an unknown color.
            ViewHolder viewHolder = new ViewHolder(context, parent, R.layout.fin_sdk_position_listview_item, position)
                    .setText(R.id.tvProductName, positionItem.position.productName)
                    .setText(R.id.tvProInfoDesc, positionItem.position.proInfoDesc)
                    .setText(R.id.tvProInfoValue, positionItem.position.proInfoValue)
                    .setTextColor(R.id.tvProInfoValue, Color.parseColor(positionItem.position.proInfoColor))
                    .setText(R.id.tvMarketValue, positionItem.position.marketValue)
                    .setText(R.id.tvIncomeDesc, positionItem.position.incomeDesc)
                    .setText(R.id.tvIncomeValue, positionItem.position.incomeValue)
                    .setTextColor(R.id.tvIncomeValue, Color.parseColor(positionItem.position.incomeColor));

            // Only the first tag is displayed; a null or empty tag list hides the tag view.
            bindProductTags(positionItem.position.tags, viewHolder);

            TextView tvTypeName = (TextView) viewHolder.getView(R.id.tvTypeName);
            // The type name is shown one character per line.
            String typeName = spaceOutText(positionItem.typeName);
            tvTypeName.getPaint().measureText(typeName);
            tvTypeName.setText(typeName);
            View fullDivider = viewHolder.getView(R.id.fullDivider);
            View halfDivider = viewHolder.getView(R.id.halfDivider);
            // First and single rows show the type name, middle and last rows hide it; first and
            // middle rows use the half divider, single and last rows the full divider, so only the
            // group's final row draws a full-width line.
            if(positionItem.positionType == 1) {
                ViewUtils2.show(tvTypeName);
                ViewUtils2.hide(fullDivider);
                ViewUtils2.show(halfDivider);
            } else if(positionItem.positionType == 0) {
               ViewUtils2.show(tvTypeName);
                ViewUtils2.show(fullDivider);
                ViewUtils2.hide(halfDivider);
           } else if(positionItem.positionType == 3) {
               ViewUtils2.makeInvisible(tvTypeName);
                ViewUtils2.show(fullDivider);
                ViewUtils2.hide(halfDivider);
           } else if(positionItem.positionType == 2) {
               ViewUtils2.makeInvisible(tvTypeName);
                ViewUtils2.show(halfDivider);
                ViewUtils2.hide(fullDivider);
            }

            // Records the row click with the position's typeId and productCode, then opens
            // WebBaseActivity with the position's detailUrl passed as the "from_url" extra.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int typeId = positionItem.position.typeId;
                    String productCode = positionItem.position.productCode;
                    JalvotraFundEnv.getActionRecord().record(5363, typeId + ";" + productCode);
                    JalvotraFundEnv.getActionRecord().record("client_my_assets_position", DeviceUtils.buildTypeIdMap(String.valueOf(typeId), productCode));

                    Intent intent = IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
                    intent.putExtra("from_url", positionItem.position.detailUrl);
                    startActivity(intent);
                }
            });

            return viewHolder.getConvertView();
        }

        /**
         * Inserts a newline between characters, so "abc" becomes "a\nb\nc"; null or empty input
         * returns "".
         */
        private String spaceOutText(String typeName) {
            StringBuilder toStr = new StringBuilder();
            if(TextUtils.isEmpty(typeName)) {
                return toStr.toString();
            } else {
                for(int i = 0 ; i < typeName.length() ; i++) {
                    if(i != 0) {
                        toStr.append("\n");
                    }
                    toStr.append(typeName.charAt(i));
                }
                return toStr.toString();
            }
        }

        private void bindProductTags(List<ProductTag> productTags, ViewHolder viewHolder) {
            TextView tvProductTag = (TextView) viewHolder.getView(R.id.tvProductTag);
            if (productTags == null || productTags.size() == 0) {
                tvProductTag.setVisibility(View.GONE);
            } else {
                tvProductTag.setText(productTags.get(0).tagName);
                tvProductTag.setVisibility(View.VISIBLE);
            }
        }
    }

    class BalanceItem {
        public String amountBalance;
    }

    class HuoqibaoItem {
        public String yesterdayIncome;
        public String expectYearRate;
        public String amountBalance;
    }

    class ShengxibaoItem {
        public String yesterdayIncome;
        public String amountBalance;
    }

    class HeaderItem {
        public String totalIncome;
        public String totalAsset;
    }

    /**
     * One position row; typeName comes from its TypePosition, and positionType is the 0 to 3
     * group-place code set in setPositions.
     */
    class PositionItem {
        public Position position;
        public String typeName;
        public int positionType;
    }

    class TitleItem {}

    class EmptyTipsItem {
        public String tips;
    }

    /**
     * Re-runs the sync request; posted by loadPositions' callback while the sync is still pending.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            loadPositions();
        }
    }

    /**
     * Each time the fragment is shown, positions and the announcement bulletin are requested
     * again.
     */
    @Override
    public void onFragmentShow() {
        refreshData();
        // 刷新公告
        positionLoader.requestAndShow(getActivity(), getSubscription(), 4, listView);
    }

    /**
     * Cancels a queued sync poll so no request starts while paused; onFragmentShow starts a new
     * round later.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }
}
