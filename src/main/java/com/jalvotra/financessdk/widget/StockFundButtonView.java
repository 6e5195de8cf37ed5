/*
 * A frame layout that, when a handler exists for the stock-SDK link, shows three buttons, each
 * opening a deep link and recording action events, plus a one-time introduction popup. init finds
 * the top of an enclosing ListView to use as an anchor line, then starts a once-a-second poll.
 * When this view sits in the left strip below that line, the poll stops and an IntroductionPopup
 * opens under the rank icon. A shared FinanceCache flag, set on popup dismissal or on detach,
 * stops every later instance from polling. IntroductionPopup pairs itself with a full-screen
 * OutsideTouchPopup, so a touch anywhere dismisses both.
 */
package com.jalvotra.financessdk.widget;

import rx.functions.Action0;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;


import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvotra.financessdk.R;

import java.util.concurrent.TimeUnit;

import unnamed.ViewUtils2;
import unnamed.FinanceCache;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import rx.functions.Action1;
import unnamed.SubscriptionUtils;

public class StockFundButtonView extends FrameLayout implements View.OnClickListener {

    /**
     * Reused buffer for getLocationInWindow so each poll tick avoids allocating a new array.
     */
    int[] anchorLocation = {0, 0};
    /**
     * Window y that this view's top must be below before the introduction may show. It comes from
     * an enclosing ListView's top, or falls back to 50dp.
     */
    int anchorTop = 0;
    /**
     * Exclusive right bound (24dp) for this view's window x; the x must also be non-negative.
     */
    int xLimit = 0;

    private PopupWindow popup;
    /**
     * Active polling subscription, or null when not polling. It is always unsubscribed before
     * being replaced, so at most one poll runs per instance.
     */
    private Subscription introSubscription;

    public StockFundButtonView(Context context) {
        super(context);
        init();
    }

    public StockFundButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockFundButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the poll so no tick can open a popup for a detached view. Setting the flag also
        // means the introduction is not offered again, even if it never appeared.
        SubscriptionUtils.unsubscribe(introSubscription);
        introSubscription = null;
        FinanceCache.putBoolean("is_fund_rank_has_introduction", true);
    }

    private void init() {
        xLimit = ViewUtils2.dp2px(getContext(), 24);
        // Walks up from this view to the nearest ListView ancestor. The anchor line stays 0 when
        // none is found.
        View listView = findListView(this);
        if (listView != null) {
            int[] location = {0, 0};
            listView.getLocationInWindow(location);
            anchorTop = location[1];
        }
        // Rejects a top that is non-positive or below 300dp. For example, a ListView top of 400dp
        // becomes 50dp.
        if (anchorTop <= 0 || anchorTop > ViewUtils2.dp2px(getContext(), 300)) {
            anchorTop = ViewUtils2.dp2px(getContext(), 50);
        }
        // Without a handler for the stock-SDK link, nothing is inflated and no poll starts, so the
        // view stays empty.
        if (isStockSdkSupported()) {
            LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_stock_fund_button_view, this);
            findViewById(R.id.fund_button_rank).setOnClickListener(this);
            findViewById(R.id.fund_button_find).setOnClickListener(this);
            findViewById(R.id.fund_button_mine).setOnClickListener(this);

            showIntroductionDelayed();
        }
    }

    private void showIntroductionDelayed() {
        // Skips polling entirely once any instance has recorded the introduction as shown.
        if (isStockSdkSupported() && !FinanceCache.getBoolean("is_fund_rank_has_introduction", false)) {
            SubscriptionUtils.unsubscribe(introSubscription);
            // Polls every second, after a two second delay, until the introduction can be shown
            introSubscription = Observable.interval(2, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // interval emits Long values, so this cast always succeeds. observeOn above
                    // moves each tick to the main thread, where the popup and location calls must
                    // run.
                    onTick((Long) o);
                }

                public void onTick(Long tick) {
                    tryShowIntroduction();
                }
            });
        }
    }

    private void tryShowIntroduction() {
        // The showing check stops a second popup from stacking on one that is still open.
        if (isAnchorVisible() && (popup == null || !popup.isShowing())) {
            showIntroduction();
        }
    }

    private boolean isAnchorVisible() {
        getLocationInWindow(anchorLocation);
        // Uses window coordinates. At 3x density, xLimit is 72px, so a location of (10, 500) with
        // anchorTop 150 passes. A view scrolled to x = -5 fails.
        return anchorLocation[0] < xLimit && anchorLocation[0] >= 0 && anchorLocation[1] > anchorTop;
    }

    /**
     * Recursive walk up the parent chain. It returns the view itself if it is a ListView,
     * otherwise the first ListView ancestor, or null when the chain ends or a parent is not a
     * View.
     */
    private View findListView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof ListView) {
            return view;
        }
        ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof View)) {
            return null;
        }
        return findListView((View) parent);
    }

    private void showIntroduction() {
        // Rechecks the shared flag, because another instance may have set it since this poll
        // began.
        if (isStockSdkSupported() && !FinanceCache.getBoolean("is_fund_rank_has_introduction", false)) {
            // Polling ends here for good. showIntroductionDelayed is only called from init, so
            // this instance never restarts it.
            SubscriptionUtils.unsubscribe(introSubscription);
            introSubscription = null;
            // The close button's action dismisses the popup and clears the field, which lets
            // tryShowIntroduction treat the slot as free.
            popup = new IntroductionPopup(getContext(), new Action0() {
                @Override
                public void call() {
                    if (popup != null) {
                        popup.dismiss();
                        popup = null;
                    }
                }
            });
            // Every dismissal path (close button, touch on the overlay) runs this listener.
            // IntroductionPopup wraps it so the overlay is also dismissed.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Remember that the introduction has been shown
                    FinanceCache.putBoolean("is_fund_rank_has_introduction", true);
                }
            });
            popup.showAsDropDown(findViewById(R.id.ivFundRankIcon));
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch opens one deep link, then records both a numeric and a named action event.
        // Clicks from any other id are ignored.
        int id = v.getId();
        if (id == R.id.fund_button_mine) {
            UrlDistributorHelper.openLink(getContext(), "lanrovan://myattention", null);
            JalvotraFundEnv.getActionRecord().record(50219);
            JalvotraFundEnv.getActionRecord().record("fundChooseButtonClickedEvent");
        } else if (id == R.id.fund_button_find) {
            UrlDistributorHelper.openLink(getContext(), "lanrovan://attentionstock?type=all", null);
            JalvotraFundEnv.getActionRecord().record(50220);
            JalvotraFundEnv.getActionRecord().record("fundSearchButtonClickedEvent");
        } else if (id == R.id.fund_button_rank) {
            UrlDistributorHelper.openLink(getContext(), "lanrovan://fundrank", null);
            JalvotraFundEnv.getActionRecord().record(50218);
            JalvotraFundEnv.getActionRecord().record("fundRankingButtonClickedEvent");
        }
    }

    private boolean isStockSdkSupported() {
        // Probes support by asking whether the link distributor can handle this link.
        return UrlDistributor.canHandle("lanrovan://stockSDKSupport");
    }

    // Full screen transparent popup that dismisses itself on any touch
    static class OutsideTouchPopup extends PopupWindow {

        /**
         * Returning false leaves the touch unconsumed after dismissing.
         */
        OutsideTouchPopup(Context context) {
            View v = new View(context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    OutsideTouchPopup.this.dismiss();
                    return false;
                }
            });
            setContentView(v);
            // The window layout is full screen in both directions, so the transparent view catches
            // a touch anywhere in the window.
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    static class IntroductionPopup extends PopupWindow {

        /**
         * Companion overlay shown together with this popup. Dismissing either one dismisses the
         * other.
         */
        private OutsideTouchPopup dismissPopup;

        IntroductionPopup(Context context, final Action0 action) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.fin_sdk_fund_rank_introduction, null);
            contentView.findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.call();
                    }
                }
            });
            setContentView(contentView);
            // Full width, content height. Outside touches are allowed so they can reach the
            // overlay.
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            dismissPopup = new OutsideTouchPopup(context);
            // The isShowing check stops a repeat dismiss when this popup was closed first and then
            // closed the overlay through its own listener.
            dismissPopup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            // Shows the overlay at the anchor window's origin, unless it is already up from an
            // earlier show call.
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            if (!dismissPopup.isShowing()) {
                dismissPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            }
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            if (!dismissPopup.isShowing()) {
                dismissPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        }

        @Override
        public void setOnDismissListener(final OnDismissListener listener) {
            // Wraps the caller's listener so the overlay is dismissed with this popup even when
            // the caller passes null.
            super.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    dismissPopup.dismiss();
                }
            });
        }
    }
}
