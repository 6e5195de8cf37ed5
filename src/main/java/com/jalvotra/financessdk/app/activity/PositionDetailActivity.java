/*
 * Shows a position detail screen. The id, type and title are taken from a "from_url" address
 * passed in the intent, then handed to a PositionDetailFragment as arguments. dataType selects the
 * analytics events: type 1 records one pair of events, and any other value, including the fallback
 * -1, records the other. For type 1 only, when the cached switch model allows it, a right-side
 * button opens a reservation page in WebBaseActivity.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrongUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.jalvotra.financessdk.app.fragment.PositionDetailFragment;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;

import unnamed.FinanceCache;

public class PositionDetailActivity extends BaseActivity {

    /**
     * Set by parseIntent: the intent title, replaced by a non-empty "title" query parameter.
     */
    private String title;
    private int dataId;
    /**
     * The "type" query parameter, or -1 when it is absent, unparsable, or the address cannot be
     * parsed.
     */
    private int dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is added, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_position_detail);

        // parseIntent must run first: the title, the fragment arguments, the reservation button
        // and the entry event all read its fields.
        parseIntent();
        updateTitle();

        Fragment fragment = createFragment();
        Bundle args = new Bundle();
        args.putInt("dataId", dataId);
        args.putInt("dataType", dataType);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved, at the cost that it may not be restored with that state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        setupReservationButton();

        trackEnter();
    }

    /**
     * Every call to finish records the back event, whatever closed the screen.
     */
    @Override
    public void finish() {
        super.finish();
        trackBack();
    }

    protected void trackBack() {
        if (1 == dataType) {
            JalvotraFundEnv.getActionRecord().record(5950);
            JalvotraFundEnv.getActionRecord().record("client_position_click_period_product_detail_back");
        } else {
            JalvotraFundEnv.getActionRecord().record(5953);
            JalvotraFundEnv.getActionRecord().record("client_position_click_fund_position_detail_back");
        }
    }

    protected void trackEnter() {
        if (1 == dataType) {
            JalvotraFundEnv.getActionRecord().record(5946);
            JalvotraFundEnv.getActionRecord().record("client_position_enter_period_position_screen");
        } else {
            JalvotraFundEnv.getActionRecord().record(5951);
            JalvotraFundEnv.getActionRecord().record("client_position_enter_fund_position_screen");
        }
    }

    /**
     * Both conditions must hold: a non-empty reservation address, and a switch value of exactly 0.
     */
    private boolean shouldShowReservation() {
        WcbSwitchModel wcbSwitchModel = FinanceCache.getSwitchModel();

        if (TextUtils.isEmpty(wcbSwitchModel.reserveProductUrl)) {
            return false;
        }

        return 0L == wcbSwitchModel.reserveProductSwitch.longValue();
    }

    private void setupReservationButton() {

        final TextView vRight = (TextView) findViewById(R.id.vRight);
        // The button appears only when the layout has the view, dataType is 1, and
        // shouldShowReservation is true; otherwise its visibility stays as set by the layout.
        if (null != vRight && 1 == dataType && shouldShowReservation()) {
            vRight.setText(R.string.fin_sdk_view_reservation);
            vRight.setVisibility(View.VISIBLE);
            vRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JalvotraFundEnv.getActionRecord().record(5947);
                    JalvotraFundEnv.getActionRecord().record("client_position_click_reservation_records");

                    Intent intent = new Intent(PositionDetailActivity.this, WebBaseActivity.class);
                    // The address is read from the cache again at click time, not captured when
                    // the button was set up.
                    intent.putExtra("from_url", FinanceCache.getSwitchModel().reserveProductUrl);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Protected, so a subclass can supply a different fragment; it still receives the same dataId
     * and dataType arguments.
     */
    protected Fragment createFragment() {
        return new PositionDetailFragment();
    }

    /**
     * Example: from_url "...?id=42&type=1&title=Plan" gives dataId 42, dataType 1 and title
     * "Plan". If no from_url is given, Uri.parse throws, the catch sets dataType to -1, and dataId
     * stays 0.
     */
    private void parseIntent() {
        title = "";
        dataId = 0;
        dataType = -1;

        Intent intent = getIntent();
        if (null != intent) {

            title = intent.getStringExtra("extra_title");

            String url = intent.getStringExtra("from_url");
            try {
                Uri uri = Uri.parse(url);
                if (null != uri) {
                    dataId = StrongUtils.parseInt(uri.getQueryParameter("id"), 0);
                    String urlTitle = uri.getQueryParameter("title");
                    if (!TextUtils.isEmpty(urlTitle)) {
                        title = urlTitle;
                    }

                    dataType = StrongUtils.parseInt(uri.getQueryParameter("type"), -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dataType = -1;
            }
        }
    }

    private void updateTitle() {
        setTitle(title);
    }

}
