/*
 * Builds a settings menu with three rows: bank card management, coupons and the trade-password
 * page. Row visibility and a coupon red dot are set once at creation, from the login state and two
 * stored flags. Each click records a numeric and a named action event, then either opens a web
 * page through WebBaseActivity or hands off to the password page.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;

import unnamed.DeviceUtils;
import unnamed.IntentUtils2;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_setting);
        initViews();
    }

    /**
     * Visibility is decided only here, at creation, so a login or a stored flag that changes while
     * this screen is open does not show until the activity is recreated.
     */
    private void initViews() {
        findViewById(R.id.itemBankManage).setOnClickListener(this);
        findViewById(R.id.itemCoupon).setOnClickListener(this);
        findViewById(R.id.itemWacaibao).setOnClickListener(this);

        // 银行卡管理 - 未登录时隐藏
        findViewById(R.id.llItemBankManage).setVisibility(
                JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn() ? View.VISIBLE : View.GONE);

        ProfileUser prefs = new ProfileUser(JalvotraFundEnv.getAppContext());
        // 未设置过挖财宝交易密码，挖财宝交易密码管理菜单做隐藏处理
        findViewById(R.id.lanrovanBaoAndPassword)
                .setVisibility(prefs.getBoolean("key_has_set_lanrovan_token", false)
                        ? View.VISIBLE : View.GONE);

        // 红点提示
        findViewById(R.id.ivGroupRedDot).setVisibility(
                prefs.getBoolean("key_red_dot_coupon_result", false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the three rows registered in initViews reach this method, and any other id is ignored.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemBankManage) {
            openBankCardManage();
        } else if (id == R.id.itemCoupon) {
            openCouponList();
        } else if (id == R.id.itemWacaibao) {
            openWacaibao();
        }
    }

    private void openWacaibao() {

        // Every tracked action in this class records two events: a numeric id and a string name.
        JalvotraFundEnv.getActionRecord().record(5391);
        JalvotraFundEnv.getActionRecord().record("client_wacaibao_token");

        JalvotraFundEnv.openPasswordPage(this);
    }

    /**
     * Every web destination goes through this helper, which puts the address under the "from_url"
     * extra that WebBaseActivity is launched with.
     */
    private void openWebUrl(String url) {
        Intent intent = IntentUtils2.createIntent(this, WebBaseActivity.class);
        intent.putExtra("from_url", url);
        startActivity(intent);
    }

    private void openBankCardManage() {
        JalvotraFundEnv.getActionRecord().record(5352);
        JalvotraFundEnv.getActionRecord().record("client_my_bank_card");
        // The literal "&lanrovanClientNav=0&" ends with '&' so the device query from getRequestQuery
        // joins as further parameters: base + path + back_url param + "&lanrovanClientNav=0&" +
        // query.
        String url = JalvotraFundEnv.getMainSite()
                + "/m/wacpay/card/index.htm?"
                + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close")
                + "&lanrovanClientNav=0&"
                + DeviceUtils.getRequestQuery();
        openWebUrl(url);
    }

    private void openCouponList() {
        // Clears the red dot on screen and in the stored flag, so it stays hidden the next time
        // this menu is created, until something sets the flag to true again.
        findViewById(R.id.ivGroupRedDot).setVisibility(View.GONE);
        ProfileUser prefs = new ProfileUser(JalvotraFundEnv.getAppContext());
        prefs.edit().putBoolean("key_red_dot_coupon_result", false).apply();

        JalvotraFundEnv.getActionRecord().record(5354);
        JalvotraFundEnv.getActionRecord().record("client_my_coupon");
        // "need_login=1" is passed as a query parameter of the coupon page address.
        String url = JalvotraFundEnv.getMainSite()
                + "/finance/h5/my-coupons.action?need_login=1";

        openWebUrl(url);
    }
}
