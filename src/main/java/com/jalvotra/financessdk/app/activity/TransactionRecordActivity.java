/*
 * Shows a paged list of trade records grouped under titles. loadData requests page pageNo (with 3
 * as the second argument) on the io scheduler and handles the result on the main thread.
 * RecordAdapter flattens each group into a title row followed by trade rows. The load-more
 * container triggers the next loadData when the user reaches the end. pageNo advances only after a
 * successful page that reports more data, so a failed request fetches the same page again. Every
 * request's subscription joins one CompositeSubscription, which onDestroy cancels.
 */
package com.jalvotra.financessdk.app.activity;

import com.sdk.finances.http.DataObservables;

import in.srain.cube.views.loadmore.LoadMoreHandler;

import rx.subscriptions.CompositeSubscription;


import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import com.sdk.finances.http.model.PositionTradeBean;
import com.sdk.finances.http.model.TradeItemBean;
import com.sdk.finances.http.model.TradeListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.schedulers.Schedulers;

import unnamed.ViewHolder;

public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Collects the subscription of every request so that onDestroy can cancel all pending fetches
     * at once; it must exist before the first loadData adds to it.
     */
    private CompositeSubscription subscription;
    private LoadMoreListViewContainer listContainer;
    private ListView listView;
    private RecordAdapter adapter;
    /**
     * Next page to request, starting at 1; page 1 makes the adapter drop existing rows and
     * suppresses the no-more-data toast.
     */
    private int pageNo = 1;
    /**
     * Overwritten from each successful response and read right after in handleResult to decide
     * whether load-more stays enabled.
     */
    private AtomicBoolean hasNextPage = new AtomicBoolean(true);
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscription = new CompositeSubscription();
        setContentView(R.layout.fin_sdk_transaction_record_activity);
        // initViews must run before loadData because result handling touches adapter and
        // listContainer.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            // Cancelling here stops pending callbacks from reaching views of a destroyed activity.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initViews() {
        listContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMorelistviewContainer);
        listContainer.useDefaultHeader();

        // With null content, the constructor's first-page updateData finds no trades and an empty
        // list, so the single empty-state row (type 3) is shown until the first page arrives.
        adapter = new RecordAdapter(this, null);

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Posting defers the fetch to a later main-thread message instead of running it
                // inside the container's callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadData();
                    }
                });

            }
        });
    }

    private void loadData() {
        // Results are observed on the main thread so the adapter and container are only touched
        // from the UI thread.
        Observable<TradeListBean> obs = DataObservables.getTrades(pageNo, 3);
        subscription.add(obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!isFinishing()) {
                    // Keeps load-more enabled after a failure; since pageNo was not advanced, the
                    // next scroll retries the same page.
                    listContainer.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onNext(Object object) {
                handleResult((TradeListBean) object);
            }

            public void handleResult(TradeListBean item) {
                // 如果Activity已经finish了，则不再处理
                if (isFinishing() || item == null) {
                    return;
                }
                hasNextPage.set(item.isHasNextPage());
                // Page 1 replaces all rows, later pages append to them.
                adapter.updateData(item, pageNo == 1);
                if (!hasNextPage.get()) {
                    // Example: if page 1 already reports no next page the list simply ends with no
                    // toast; if page 3 reports it, the user is told there is no more data.
                    if (pageNo != 1) {
                        JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_txtHaveNoMoreData));
                    }
                    // Second argument false turns off further load-more calls.
                    listContainer.loadMoreFinish(false, false);
                } else {
                    // Example: a successful page 2 that has a next page sets pageNo to 3 for the
                    // following scroll.
                    pageNo += 1;
                    listContainer.loadMoreFinish(false, true);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vLeft) {
            finish();
        }

    }

    /**
     * Row model for the adapter: type 0 is a group title (uses title), 1 is a trade followed by
     * another in the same group, 2 is the last trade of a group (both use item), 3 is the
     * empty-list placeholder.
     */
    static class RecordItem {
        int type;
        TradeItemBean item;
        String title;
    }

    class RecordAdapter extends BaseAdapter {
        private Context context;
        private List<RecordItem> items = new ArrayList<RecordItem>();

        public RecordAdapter(Context context, TradeListBean item) {
            this.context = context;
            updateData(item, true);
        }

        /**
         * Example: a group titled "A" with three trades becomes rows 0, 1, 1, 2; a group with an
         * empty title adds no title row. Empty or null content adds the placeholder only when no
         * rows exist, so a later empty page leaves the list unchanged and skips
         * notifyDataSetChanged.
         */
        public void updateData(TradeListBean content, boolean isFirstPage) {
            if (isFirstPage) {
                items.clear();
            }
            if (content != null && content.getPositionTrades() != null
                    && content.getPositionTrades().size() != 0) {
                for (int i = 0; i < content.getPositionTrades().size(); i++) {
                    PositionTradeBean trade = content.getPositionTrades().get(i);
                    if (!TextUtils.isEmpty(trade.getTitle())) {
                        RecordItem titleItem = new RecordItem();
                        titleItem.title = trade.getTitle();
                        titleItem.type = 0;
                        items.add(titleItem);
                    }
                    if (trade.getTrades() != null) {
                        int size = trade.getTrades().size();
                        for (int j = 0; j < size; j++) {
                            RecordItem recordItem = new RecordItem();
                            recordItem.item = trade.getTrades().get(j);
                            // Marking the last trade as type 2 lets getView hide its half divider.
                            recordItem.type = (j == trade.getTrades().size() - 1) ? 2 : 1;
                            items.add(recordItem);
                        }
                    }
                }
                notifyDataSetChanged();
            } else if (items.size()==0) {
                RecordItem recordItem = new RecordItem();
                recordItem.type = 3;
                items.add(recordItem);
                notifyDataSetChanged();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordItem recordItem = items.get(position);
            ViewHolder holder;
            // Layout is chosen by row type: title, empty placeholder, or, for types 1 and 2, a
            // full trade row.
            if (recordItem.type == 0) {
                int resId = R.layout.fin_sdk_product_list_title;

                holder = new ViewHolder(context, parent, resId, position).setText(
                        R.id.tvTitleName, recordItem.title);
            } else if (recordItem.type == 3) {
                int resId = R.layout.fin_sdk_transaction_record_empty_position;
                holder = new ViewHolder(context, parent, resId, position);
            } else {
                int resId = R.layout.fin_sdk_transaction_record_listview_item;
                TradeItemBean item = recordItem.item;

                String description = item.getStatusTips();

                holder = new ViewHolder(context, parent, resId, position)
                        .setText(R.id.tvProductName, item.getProductName())
                        .setText(R.id.amountValue, item.getAmountValue())
                        .setText(R.id.operationDesc, item.getOperationDesc())
                        .setText(R.id.operationStatus, item.getOperationStatus())
                        .setTextColor(R.id.operationStatus, Color.parseColor(item.getColor()))
                        .setText(R.id.tvDescription, description);

                ((TextView) holder.getView(R.id.operationDesc)).setCompoundDrawablesWithIntrinsicBounds(
                        getIconResource(item), 0, 0, 0);
                
                // Only type 1 rows show the half divider, so the last trade of each group has
                // none.
                holder.getView(R.id.halfDivider).setVisibility(recordItem.type == 1 ? View.VISIBLE : View.GONE);
                // The description line is hidden when the status tips are null or empty.
                holder.getView(R.id.tvDescription).setVisibility(
                        TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            }

            return holder.getConvertView();
        }

    }

    /**
     * Maps the record's icon code to the drawable drawn left of the operation description; any
     * code other than 0, 1 or 2 gets the default icon.
     */
    private int getIconResource(TradeItemBean record) {
        switch (record.getIcon()) {
        case 0:
            return R.drawable.fin_sdk_icon_bonus;
        case 1:
            return R.drawable.fin_sdk_icon_buy;
        case 2:
            return R.drawable.fin_sdk_icon_redeem;
        default:
            return R.drawable.fin_sdk_icon_default;
        }
    }
}
