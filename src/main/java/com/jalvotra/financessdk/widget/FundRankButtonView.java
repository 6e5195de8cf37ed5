/*
 * Shows a titled grid of fund ranking cards. The data is fetched through a dispatched link, and
 * once it arrives the view rebuilds from its cached copy on later attaches. On attach, the view
 * either re-renders its cached FundRankData or dispatches a request link and subscribes to the
 * returned observable. The first string emitted is parsed, and populateRanks inflates the group
 * layout. FundRankGroupHolder pairs items into rows, FundRankRowHolder binds each half, and
 * FundRankItemHolder fills one card and opens its url on click. The subscription field is shared
 * by attach, detach and the subscriber callbacks, and detaching cancels a pending request.
 */
package com.jalvotra.financessdk.widget;

import unnamed.ViewUtils2;

import rx.Subscription;

import rx.Subscriber;


import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.lanrovan.lib.link.EventResult;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.link.result.ObservableResultData;
import unnamed.SubscriptionUtils;

public class FundRankButtonView extends FrameLayout {

    /**
     * Set once a group layout with a non-empty title has been added, so a later attach with cached
     * data skips re-rendering.
     */
    private boolean loaded = false;
    /**
     * Pending request. When it is null or already unsubscribed, a new request may be started.
     */
    private Subscription subscription;

    /**
     * Card backgrounds are cycled by list position, so the seventh item (index 6) reuses the first
     * because 6 % 6 is 0.
     */
    private int[] rankBackgrounds = new int[]{
            R.drawable.fin_sdk_bg_fund_rank_1,
            R.drawable.fin_sdk_bg_fund_rank_2,
            R.drawable.fin_sdk_bg_fund_rank_3,
            R.drawable.fin_sdk_bg_fund_rank_4,
            R.drawable.fin_sdk_bg_fund_rank_5,
            R.drawable.fin_sdk_bg_fund_rank_6,
    };

    /**
     * Kept across detach and attach, so the request is not repeated once a string response has
     * been parsed.
     */
    private FundRankData rankData;

    public FundRankButtonView(Context context) {
        this(context, null);
    }

    public FundRankButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundRankButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any non-null rankData stops a second request, even when it parsed to no title and shows
        // nothing.
        if (rankData != null) {
            if (!loaded) {
                populateRanks();
            }
            return;
        }
        // Avoids a duplicate subscription if attach runs again while a request is still pending.
        if (subscription != null && !subscription.isUnsubscribed()) return;
        EventResult result = UrlDistributor.dispatchLink(getContext(), "get://getRecommendFundFormStockSDK", null);
        // Only an intercepted dispatch carrying ObservableResultData starts a request; any other
        // result leaves the view empty.
        if (result.intercepted && result.resultData instanceof ObservableResultData) {
            ObservableResultData requestTarget = (ObservableResultData) result.resultData;
            if (requestTarget.observable == null) {
                return;
            }
            subscription = requestTarget.observable.subscribe(new Subscriber<Object>() {
                @Override
                public void onNext(Object data) {
                    // Takes only the first emission: unsubscribing stops further onNext calls, and
                    // clearing the field lets detach skip it.
                    unsubscribe();
                    subscription = null;
                    // A non-string payload leaves rankData null, so populateRanks just clears the
                    // view and the next attach requests again.
                    if (data instanceof String) {
                        rankData = new FundRankData(((String) data));
                    }
                    populateRanks();
                }

                @Override
                public void onError(Throwable error) {
                    // Errors are dropped; clearing the field lets the next attach retry.
                    subscription = null;
                }

                @Override
                public void onCompleted() {
                    subscription = null;
                }
            });
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels an in-flight request so its callbacks no longer fire for a detached view; a
        // later attach without data starts a new one.
        SubscriptionUtils.unsubscribe(subscription);
        subscription = null;
    }

    /**
     * Clears children first so repeated calls never stack groups; with no title it leaves the view
     * empty and loaded unchanged.
     */
    private void populateRanks() {
        removeAllViews();
        if (rankData != null && !TextUtils.isEmpty(rankData.title)) {
            View groupView = LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_fund_ranks_group, this, false);
            new FundRankGroupHolder(groupView).bindGroup(rankData);
            loaded = true;
            addView(groupView);
        }
    }

    /**
     * Expects a root object with a string title and a list array of item objects, each with
     * optional string fields and a tags array.
     */
    static class FundRankData {

        public String title;
        public List<FundRankItem> items;

        FundRankData(String data) {
            // Any parse failure is caught, for example bad JSON, a missing title or list, or a
            // non-object entry. Items parsed before the failure are kept, and items stays null
            // only if the failure came before it was created.
            try {
                JsonObject rootObject = new JsonParser().parse(data).getAsJsonObject();
                title = rootObject.getAsJsonPrimitive("title").getAsString();
                items = new ArrayList<>();
                JsonArray list = rootObject.getAsJsonArray("list");
                for (JsonElement element : list) {
                    JsonObject itemObject = element.getAsJsonObject();
                    FundRankItem item = new FundRankItem();
                    item.title = readText(itemObject, "title");
                    item.desc = readText(itemObject, "desc");
                    item.index = readText(itemObject, "index");
                    item.url = readText(itemObject, "url");
                    JsonElement tagsArr = itemObject.get("tags");
                    if (tagsArr != null && tagsArr.isJsonArray()) {
                        JsonArray tagsArray = tagsArr.getAsJsonArray();
                        // An empty array leaves tags null; only the first element's type is
                        // checked before every element is read as a string.
                        if (tagsArray.size() > 0 && tagsArray.get(0).isJsonPrimitive()) {
                            item.tags = new String[tagsArray.size()];
                            for (int i = 0; i < tagsArray.size(); i++) {
                                item.tags[i] = tagsArray.get(i).getAsString();
                            }
                        }
                    }
                    items.add(item);
                }
            } catch (Throwable ignore) {
            }
            // Without any items the title is dropped so nothing is shown
            if (items == null || items.size() == 0) {
                title = null;
            }
        }

        /**
         * Returns null for an absent key or for an object, array or JSON null value, so optional
         * fields do not throw.
         */
        private String readText(JsonObject object, String key) {
            JsonElement element = object.get(key);
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }
    }

    static class FundRankItem {
        public String title;
        public String desc;
        public String index;
        public String url;
        public String[] tags;

        private FundRankItem() {
        }
    }

    class FundRankItemHolder {
        View rootView;
        TextView nameView;
        TextView infoView;
        LinearLayout tagsLayout;

        private FundRankItem item;

        /**
         * Child views are looked up once; the listener reads the item field at click time, so it
         * follows the latest bind.
         */
        FundRankItemHolder(View itemView) {
            rootView = itemView;
            nameView = itemView.findViewById(R.id.tvName);
            infoView = itemView.findViewById(R.id.tvInfo);
            tagsLayout = itemView.findViewById(R.id.llTags);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unbound cards ignore clicks; a bound card records action 50221 and a named
                    // event carrying its index before opening its url.
                    if (item != null) {
                        JalvotraFundEnv.getActionRecord().record(50221);
                        HashMap<String, String> param = new HashMap<>();
                        param.put("index", item.index);
                        JalvotraFundEnv.getActionRecord().record("fundRankingItemCellClickedEvent", param);
                        UrlDistributorHelper.openLink(getContext(), item.url, null);
                    }
                }
            });
        }

        /**
         * index is the item's position across the whole list and is used only to pick the
         * background.
         */
        void bind(FundRankItem item, int index) {
            this.item = item;
            if (this.item != null) {
                nameView.setText(this.item.title);
                infoView.setText(this.item.desc);

                rootView.setBackgroundResource(rankBackgrounds[index % 6]);

                infoView.setText(this.item.desc);
                // Each non-empty tag inflates its own tag view appended to tagsLayout; null or
                // empty tags are skipped.
                if (this.item.tags != null && this.item.tags.length > 0) {
                    for (String tag : this.item.tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_fund_tag, tagsLayout, false);
                            tagView.setText(tag);
                            tagsLayout.addView(tagView);
                        }
                    }
                }
            }
        }
    }

    class FundRankRowHolder {
        View rootView;
        FundRankItemHolder liftHolder;
        FundRankItemHolder rightHolder;

        FundRankRowHolder(View rowView) {
            this.rootView = rowView;
            liftHolder = new FundRankItemHolder(rowView.findViewById(R.id.iItemLift));
            rightHolder = new FundRankItemHolder(rowView.findViewById(R.id.iItemRight));
        }

        /**
         * The right card gets index + 1 so both cards keep list-wide positions; a null right item
         * hides that card instead of binding it.
         */
        private void bindRow(FundRankItem fundRankItem, FundRankItem fundRankItem1, int index) {
            liftHolder.bind(fundRankItem, index);
            if (fundRankItem1 == null) {
                ViewUtils2.hide(rightHolder.rootView);
            } else {
                rightHolder.bind(fundRankItem1, index + 1);
            }
        }
    }

    class FundRankGroupHolder {
        TextView titleView;
        LinearLayout rowGroup;

        FundRankGroupHolder(View groupView) {
            titleView = groupView.findViewById(R.id.tvTitleName);
            rowGroup = groupView.findViewById(R.id.llRowGroup);
        }

        /**
         * Returns without setting the title when there are no items. populateRanks only calls this
         * with a non-empty title, and the FundRankData constructor keeps a title only when items
         * exist.
         */
        void bindGroup(FundRankData data) {
            if (data == null || data.items == null || data.items.size() == 0) {
                return;
            }
            // Items are laid out two per row; an odd last item gets a row of its own
            int j = 0;
            FundRankItem first = null;
            for (FundRankItem item : data.items) {
                // Null entries are skipped without advancing j, so pairing continues with the next
                // non-null item.
                if (item == null) {
                    continue;
                }
                if (first != null) {
                    View rowView = LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_fund_ranks_row, rowGroup, false);
                    FundRankRowHolder rowHolder = new FundRankRowHolder(rowView);
                    rowHolder.bindRow(first, item, j);
                    j = j + 2;
                    rowGroup.addView(rowView);
                    first = null;
                } else {
                    first = item;
                }
            }
            if (first != null) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_fund_ranks_row, rowGroup, false);
                FundRankRowHolder rowHolder = new FundRankRowHolder(rowView);
                rowHolder.bindRow(first, null, j);
                rowGroup.addView(rowView);
            }
            // The title is set only after all rows are added, and only when there was at least one
            // item.
            titleView.setText(data.title);
        }
    }

}
