/*
 * Turns a list of classify beans into flat display rows and keeps countdown rows ticking.
 * onConvertRawDataToDisplayItems adds, for each classify bean, a data-less type-600 row and then a
 * type-100 row holding the bean. After these come one row per product, with type-700 rows between
 * products, and every type-0 product becomes a CountdownItem. When any countdown row exists,
 * startCountdown moves each CountdownItem forward one second per tick and writes its remaining
 * time into the TextView that FinanceListAdapter registered for it in countdownViews. The first
 * countdown to reach its end time completes the stream, which calls startRefreshDisplayData.
 */
package com.jalvotra.financessdk.app.fragment;

import rx.functions.Func1;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.DisplayItem;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.widget.FpBaseView;
import com.jalvotra.financessdk.widget.FpNormalView;
import com.jalvotra.financessdk.widget.FpPieView;
import com.jalvotra.financessdk.widget.FpTimeView;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.BaseBean;

public class FinanceListFragment extends FpListFragment {
    /**
     * Handle of the running one-second countdown, kept so a later conversion can take it out of
     * dataSubscription before starting a new one.
     */
    private Subscription countdownSubscription;
    /**
     * Countdown TextViews keyed by CountdownItem.hashCode(), filled by createTimeView and read on
     * every tick; because the references are weak, a collected view is skipped rather than
     * updated.
     */
    private SparseArray<WeakReference<TextView>> countdownViews = new SparseArray<>();

    @Override
    protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> beans) {
        ArrayList<DisplayItem> items = new ArrayList<>();
        // Set when at least one type-0 product is found, so the timer only starts for lists that
        // actually contain a countdown.
        boolean hasTimeItem = false;

        for (FpClassifyBean classifyBean : beans) {
            items.add(new DisplayItem(600, null));
            items.add(new DisplayItem(100, classifyBean));

            ArrayList<FpItemBean> fpItemBeans = classifyBean.getProducts();
            int productCount = fpItemBeans.size();

            for (int i = 0; i < productCount; i++) {
                FpItemBean itemBean = fpItemBeans.get(i);

                // Type-0 products must become CountdownItem because both the timer and the adapter
                // cast every type-0 row to that class.
                if (itemBean.getType() == 0) {
                    hasTimeItem = true;
                    items.add(new CountdownItem(itemBean.getType(), itemBean));
                } else {
                    items.add(new DisplayItem(itemBean.getType(), itemBean));
                }

                // Separator rows go only between products: 3 products give P, 700, P, 700, P, and
                // a single product gets no separator.
                if (i < productCount - 1) {
                    items.add(new DisplayItem(700, null));
                }
            }
        }

        if (hasTimeItem) {
            startCountdown(items);
        }

        return items;
    }

    /**
     * Row for a type-0 product that parses an end time and a starting current time out of the
     * product's text3 field, on the same scale that the timer steps by 1000 per second.
     */
    public static class CountdownItem extends DisplayItem {
        // Two timestamps of at least 12 digits separated by non-digits: end time, then current time
        Pattern timePattern = Pattern.compile("(\\d{12,})[^\\d]+(\\d{12,})");
        long currentTime;
        long endTime;

        public CountdownItem(int type, Object data) {
            super(type, data);

            // If data is not an FpItemBean or text3 holds no matching pair, both times stay 0,
            // getRemainingTime returns 0 and the timer never selects this row.
            if (data instanceof FpItemBean) {
                String countdown = ((FpItemBean) data).getText3();
                Matcher matcher = timePattern.matcher(countdown);

                if (matcher.find()) {
                    endTime = FpListFragment.parseLong(matcher.group(1));

                    // A positive server timestamp on the bean takes priority over the second
                    // timestamp in the text.
                    if (((FpItemBean) data).getServerTimestamp() > 0) {
                        currentTime = ((FpItemBean) data).getServerTimestamp();
                    } else {
                        currentTime = FpListFragment.parseLong(matcher.group(2));
                    }

                    // Moves the start time forward by how far the device clock is ahead of the
                    // server timestamp; for example, a server timestamp of 1,000,000 with a device
                    // clock of 1,000,500 adds 500.
                    currentTime += getServerTimeOffset();
                }
            }
        }

        /**
         * Returns device time minus the data's server timestamp, or 0 when data is not a BaseBean,
         * when the timestamp is not positive, or when the difference is not positive.
         */
        private long getServerTimeOffset() {
            if (getData() instanceof BaseBean) {
                long serverTimestamp = ((BaseBean) getData()).getServerTimestamp();
                if (serverTimestamp > 0) {
                    long offset = System.currentTimeMillis() - serverTimestamp;
                    if (offset > 0) {
                        return offset;
                    }
                }
            }

            return 0;
        }

        /**
         * Difference between endTime and currentTime, clamped so that a passed end time reads as 0
         * rather than a negative value.
         */
        public long getRemainingTime() {
            long defer = endTime - currentTime;
            if (defer <= 0) {
                return 0;
            }

            return defer;
        }
    }

    // Every second advances all countdown items and updates the visible ones until they expire
    private void startCountdown(final ArrayList<DisplayItem> items) {
        // A new conversion replaces the previous list, so the old countdown subscription is
        // removed from dataSubscription before the new one is built.
        if (countdownSubscription != null) {
            dataSubscription.remove(countdownSubscription);
        }

        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .flatMap(new Func1() {
                    @Override public Object call(Object o) {
                        return buildCountdownItems((Long) o);
                    }

                    public Observable<CountdownItem> buildCountdownItems(Long p) {
                        // Each tick rescans the whole row list, keeping type-0 rows that still
                        // have time left and adding 1000 to each one's currentTime.
                        return Observable.from(items)
                                .filter(new Func1() {
                                    @Override public Object call(Object o) {
                                        return isCountdownType((DisplayItem) o);
                                    }

                                    public Boolean isCountdownType(DisplayItem item) {
                                        // Remaining time is checked before the step, so a row with
                                        // 400 left still passes once and ends this tick with
                                        // currentTime past endTime.
                                        return item.getType() == 0
                                                && ((CountdownItem) item).getRemainingTime() > 0;
                                    }
                                })
                                .map(new Func1() {
                                    @Override public Object call(Object o) {
                                        return toCountdownItem((DisplayItem) o);
                                    }

                                    public CountdownItem toCountdownItem(DisplayItem item) {
                                        CountdownItem timeItem = (CountdownItem) item;
                                        timeItem.currentTime += 1000;
                                        return timeItem;
                                    }
                                });
                    }
                })
                .takeUntil(new Func1() {
                    @Override public Object call(Object o) {
                        return isFinished((CountdownItem) o);
                    }

                    // takeUntil emits the first item whose currentTime has reached endTime and
                    // then completes the whole stream, so the first countdown to finish stops
                    // ticking for every row.
                    public Boolean isFinished(CountdownItem item) {
                        return item.currentTime >= item.endTime;
                    }
                })
                .filter(new Func1() {
                    @Override public Object call(Object o) {
                        return isVisible((CountdownItem) o);
                    }

                    public Boolean isVisible(CountdownItem item) {
                        // Rows scrolled off screen keep counting but are dropped here, so only
                        // rows inside the list's visible position range reach the main thread for
                        // a text update.
                        final int position = fpAdapter.indexOfItem(item);
                        return fpListView.getFirstVisiblePosition() <= position
                                && position <= fpListView.getLastVisiblePosition();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override public void onCompleted() {
                        // Reached once the first countdown has ended; hands over to
                        // startRefreshDisplayData.
                        startRefreshDisplayData();
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override public void onNext(Object o) {
                        updateCountdownView((CountdownItem) o);
                    }

                    public void updateCountdownView(CountdownItem item) {
                        SDKLog.debug("FpList", "FinanceListFragment count down onNext: now time: " + item.currentTime + " start time: " + item.endTime);

                        // Nothing is drawn when the item has no registered view or the view has
                        // been collected.
                        WeakReference<TextView> ref = countdownViews.get(item.hashCode());
                        if (ref != null && ref.get() != null) {
                            ref.get().setText(FpTimeView.formatDuration(item.getRemainingTime()));
                        }
                    }
                });

        dataSubscription.add(countdownSubscription);
    }

    @Override protected void onFooterClick(View view, int action) {
        handleFooterClick();
    }

    private void handleFooterClick() {
    }

    public class FinanceListAdapter extends FpListAdapter {
        @Override protected View createDefaultView(int type, View convertView, ViewGroup parent, DisplayItem data) {
            View view = null;

            // These type values match the rows built in onConvertRawDataToDisplayItems; any other
            // type, including the 600, 100 and 700 rows, is left to the base adapter.
            switch (type) {
                case 1:
                    view = createNormalView(convertView, parent, data);
                    break;

                case 2:
                    view = createPieView(convertView, parent, data);
                    break;

                case 0:
                    view = createTimeView(convertView, parent, (CountdownItem) data);
                    break;

                case 3:
                    view = createSoldOutView(convertView, parent, data);
                    break;

                default:
                    view = super.createDefaultView(type, convertView, parent, data);
            }

            return view;
        }

        protected View createNormalView(View convertView, ViewGroup parent, DisplayItem data) {
            // A recycled view of the same class is rebound instead of being created again; the pie
            // and time views follow the same pattern.
            if (convertView instanceof FpNormalView) {
                return ((FpNormalView) convertView).bind(data);
            }

            return new FpNormalView(parent).bind(data);
        }

        protected View createPieView(View convertView, ViewGroup parent, DisplayItem data) {
            if (convertView instanceof FpPieView) {
                return ((FpPieView) convertView).bindPie(data);
            }

            return new FpPieView(parent).bindPie(data);
        }

        protected View createTimeView(View convertView, ViewGroup parent, CountdownItem data) {
            FpBaseView view;

            if (convertView instanceof FpTimeView) {
                view = ((FpTimeView) convertView).bindCountdown(data);
            } else {
                view = new FpTimeView(parent).bindCountdown(data);
            }

            // Registers the bound view's third TextView under the item's hash so each tick can
            // find it; rebinding a recycled view for another item adds a new entry for that item.
            countdownViews.put(data.hashCode(), new WeakReference<>(view.getTextView3()));
            return view;
        }
    }

    @Override protected FpListAdapter onCreateFpListAdapter() {
        return new FinanceListAdapter();
    }
}
