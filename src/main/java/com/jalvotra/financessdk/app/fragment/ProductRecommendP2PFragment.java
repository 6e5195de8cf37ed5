/*
 * Shows a P2P product in one of two modes chosen by isOnSale(product). One mode counts down to the
 * sale start; the other shows the yield, horizon, minimum amount and purchase figures. The
 * countdown uses a CountDownTimer whose end point is kept as an elapsedRealtime value, so
 * rebinding with the same product resumes the countdown rather than restarting it. When the timer
 * finishes, saleState is set to 1 and bindViews runs again to redraw from the changed product.
 */
package com.jalvotra.financessdk.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ProductRecommendP2PFragment extends BaseTopProductFragment {

    private CountDownTimer countDownTimer;
    /**
     * -1 means no end point has been computed yet.
     */
    private long countDownEndElapsed = -1;
    /**
     * The product times the current end point was computed from; a change in either one forces a
     * new end point.
     */
    private long countDownBeginTime;
    private long countDownNowTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }

    private void bindViews() {
        TextView tvProductValue = (TextView) findViewById(R.id.tvProductValue);
        tvProductValue.setText(String.format("%s%%", product.exceptYear));

        // The four views split into a countdown group and a detail group; exactly one group is
        // visible.
        findViewById(R.id.llDescriptValue).setVisibility(isOnSale(product) ? View.GONE : View.VISIBLE);
        findViewById(R.id.llDescript).setVisibility(isOnSale(product) ? View.GONE : View.VISIBLE);
        findViewById(R.id.llCountDown).setVisibility(isOnSale(product) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvShootTheCountdown).setVisibility(isOnSale(product) ? View.VISIBLE : View.GONE);

        if (isOnSale(product)) {
            startCountDown();
            ((Button) findViewById(R.id.btnOK)).setText(R.string.fin_sdk_viewDetail);
        } else {
            TextView tvInvestmentHorizonValue = (TextView) findViewById(R.id.tvInvestmentHorizonValue);
            tvInvestmentHorizonValue.setText(product.investMentWithHorizon);

            TextView tvpurchaseAmountvalue = (TextView) findViewById(R.id.tvpurchaseAmountvalue);
            tvpurchaseAmountvalue.setText(product.minSaleWithHorizon);

            Button button = (Button) findViewById(R.id.btnOK);
            button.setText(isShowStep() ? R.string.fin_sdk_limitedSale : R.string.fin_sdk_purchase);
            TextView tvpurchaseNumber = (TextView) findViewById(R.id.tvpurchaseNumberValue);
            // When showStep is set, the figure becomes the raised percentage, and the label and
            // button text change to match.
            tvpurchaseNumber.setText(isShowStep() ? getAmountPercentText() : product.buyQuantityWithHorizon);
            TextView tvpurchaseNumber2 = (TextView) findViewById(R.id.tvpurchaseNumber);
            tvpurchaseNumber2.setText(isShowStep() ? R.string.hasRaised : R.string.fin_sdk_purchaseNumber);

        }
    }

    private String getAmountPercentText() {
        int v = 0;
        try {
            v = product.amountPercent;
        } catch (Exception e) {
        }

        // For example, an amountPercent of 35 gives "35%".
        return (v + "%");
    }

    private boolean isShowStep() {
        return product.showStep;
    }

    private void startCountDown() {
        long beginTime = product.beginSaleTime;
        long nowTime = product.nowTime;
        // Both ends come from the product, so the device wall clock plays no part. A gap of 90_000 ms
        // ticks once a second for 90 s. A gap of zero or less finishes at once.
        if (countDownEndElapsed < 0 || countDownBeginTime != beginTime || countDownNowTime != nowTime) {
            countDownBeginTime = beginTime;
            countDownNowTime = nowTime;
            countDownEndElapsed = SystemClock.elapsedRealtime() + (beginTime - nowTime);
        }
        // Any earlier timer is cancelled, so only one timer updates the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Remaining time is measured again from the kept end point: with a gap of 90_000 ms and a
        // rebind 30 s later, the new timer starts at 60_000 ms.
        countDownTimer = new CountDownTimer(countDownEndElapsed - SystemClock.elapsedRealtime(), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The state change and redraw happen only while the fragment is shown.
                if (isFragmentAddedAndShown()) {
                    product.saleState = 1;
                    bindViews();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks after destruction, so onTick does not look up views of a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_product_recommend_limited_sale, container,
                false);
    }

    private void updateCountDown(long ms) {
        // Integer division truncates each unit: 3_725_000 ms gives 1 hour, 2 minutes and 5
        // seconds.
        long hours = ms / 1000 / 60 / 60;
        long minute = ms / 1000 / 60 % 60;
        long seconds = ms / 1000 % 60;

        TextView tvHour = (TextView) findViewById(R.id.tvHour);
        // Each text view is updated only when it is found.
        if (tvHour != null) {
            tvHour.setText(getResources().getString(R.string.fin_sdk_hour, hours));
        }
        TextView tvMinute = (TextView) findViewById(R.id.tvMinute);
        if (tvMinute != null) {
            tvMinute.setText(getResources().getString(R.string.fin_sdk_minute, minute));
        }
        TextView tvSecond = (TextView) findViewById(R.id.tvSecond);
        if (tvSecond != null) {
            tvSecond.setText(getResources().getString(R.string.fin_sdk_second, seconds));
        }
    }
}
