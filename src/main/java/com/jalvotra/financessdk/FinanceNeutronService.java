package com.jalvotra.financessdk;

import unnamed.DeviceUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.jalvotra.financessdk.app.activity.ActivationAccountActivity;
import com.jalvotra.financessdk.app.activity.FinanceActivity;
import com.jalvotra.financessdk.app.activity.LiCaiJinActivity;
import com.jalvotra.financessdk.app.activity.MoreActivity;
import com.jalvotra.financessdk.app.activity.OtherFinanceActivity;
import com.jalvotra.financessdk.app.activity.SdkAssetsActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.app.fragment.FinanceFragment;
import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.lanrovan.android.neutron.annotation.Target;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;

@Keep
public class FinanceNeutronService {

    /**
     * 设置支付密码页
     *
     * @param activity        activity
     * @param routeParams     路由参数
     * @param interceptResult 处理结果
     */
    @Target("sdk-finance_open-wacaibao-token_1479442497097")
    public void openWcbToken(Activity activity, Params routeParams, INeutronCallBack interceptResult) {
        String baseUrl = JalvotraFundEnv.getMainSite();
        String baseParam = "&app&lanrovanClientNav=0&";
        String path = "/m/wacpay/pwd/index.htm?";
        // For example the result is main site + "/m/wacpay/pwd/index.htm?" + the formatted
        // back_url pair + "&app&lanrovanClientNav=0&" + the request query; this page alone adds
        // the "app" flag.
        String url = baseUrl + path + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close") + baseParam + DeviceUtils.getRequestQuery();

        // This page is opened with no title and false, unlike the balance pages below, which pass
        // a string-resource title and true.
        Intent intent = WebBaseActivity.generateIntent(activity, url, null, false);
        activity.startActivity(intent);
    }

    /**
     * 账户资产
     */
    @Target("sdk-finance_open-account-balance_147944859616")
    public void openAccountBalance(Activity activity, Params routeParams, INeutronCallBack interceptResult) {
        String baseUrl = JalvotraFundEnv.getMainSite();
        String baseParam = "&lanrovanClientNav=0&";
        String path = "/m/wacpay/balance/balance.htm?";
        String url = baseUrl + path + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close") + baseParam + DeviceUtils.getRequestQuery();

        // Same URL layout as openWcbToken but without the "app" flag, and with a title from
        // resources.
        Intent intent = WebBaseActivity.generateIntent(activity, url, activity.getString(R.string.fin_sdk_balance), true);
        activity.startActivity(intent);
    }

    @Target("sdk-finance_open-shengxibao_1479448615388_1")
    public void openShengXiBao(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        String baseUrl = JalvotraFundEnv.getMainSite();
        String baseParam = "&lanrovanClientNav=0&";
        // The path already carries the login flags and ends in "&", so the back_url pair can
        // follow it directly.
        String path = "/m/wacpay/sxb/index.htm?needLogin&need_login=1&";
        String url = baseUrl + path + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close") + baseParam + DeviceUtils.getRequestQuery();
        Intent intent = WebBaseActivity.generateIntent(context, url, context.getString(R.string.fin_sdk_balance_product), true);
        context.startActivity(intent);
    }

    @Target("sdk-finance_open-huoqibao_1479448641482_1")
    public void openHuoQiBao(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        String baseUrl = JalvotraFundEnv.getMainSite();
        String baseParam = "&lanrovanClientNav=0&";
        String path = "/m/wacpay/hqb/holding/index.htm?needLogin&need_login=1&";
        String url = baseUrl + path + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close") + baseParam + DeviceUtils.getRequestQuery();
        Intent intent = WebBaseActivity.generateIntent(context, url, context.getString(R.string.fin_sdk_huoqibao_balance_product), true);
        context.startActivity(intent);
    }

    /**
     * 理财产品详情
     */
    @Target("sdk-finance_open-product-detail_1479448668418")
    public void openProductDetail(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        // Without route parameters no page is opened, because productCode and sourceSystem come
        // only from them.
        if (routeParams == null) {
            return;
        }
        String productCode = routeParams.get("productCode");
        String sourceSystem = routeParams.get("sourceSystem");

        String baseUrl = JalvotraFundEnv.getMainSite();
        String path = "/finance/h5/position-detail-rect.action?";
        // productCode and sourceSystem are appended URL-encoded. A parameter missing from the
        // route is appended as the text "null".
        String url = baseUrl + path + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close")
                + "&productCode=" + Uri.encode(productCode) + "&sourceSystem=" + Uri.encode(sourceSystem)
                + "&need_login=1&needLogin&"
                + DeviceUtils.getRequestQuery();
        Intent intent = WebBaseActivity.generateIntent(context, url, null, false);
        context.startActivity(intent);
    }

    /**
     * 开通账户
     */
    @Target("sdk-finance_open-create-account_1479448684207")
    public void openCreateAccount(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        // No URL is built here; ActivationAccountActivity assembles its own page address.
        Intent intent = new Intent(context, ActivationAccountActivity.class);
        context.startActivity(intent);
    }

    @Target("sdk-finance_open-settings_1479448703246_1")
    public void openSettings(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        Intent intent = new Intent(context, MoreActivity.class);
        context.startActivity(intent);
    }

    @Target("sdk-finance_get-product-list-view_14794487182")
    public Fragment getProductListView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        // Each call returns a fresh fragment instance; attaching it is left to the caller.
        return new OtherFinanceFragment();
    }

    @Target("sdk-finance_get-assets-view_1479448731921_1")
    public Fragment getAssetsView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        return new SdkAssetsFragment();
    }

    @Target("sdk-finance_get-product-assets-view_147944874")
    public Fragment getProductListAndAssetsView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        return new FinanceFragment();
    }

    /**
     * The pages that show the fragments above on their own.
     */
    @Target("sdk-finance_open-product-list-view_1496910241605_1")
    public void openProductListView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        // These open full-screen activities for the same content that the get*View methods return
        // as fragments.
        context.startActivity(new Intent(context, OtherFinanceActivity.class));
    }

    @Target("sdk-finance_open-assets-view_1496910221746_1")
    public void openAssetsView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        context.startActivity(new Intent(context, SdkAssetsActivity.class));
    }

    @Target("sdk-finance_open-product-assets-view_1496910199147_1")
    public void openProductListAndAssetsView(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        context.startActivity(new Intent(context, FinanceActivity.class));
    }

    @Target("sdk-finance_open-licaijin_1505111704486_1")
    public void openLiCaiJin(Activity context, Params routeParams, INeutronCallBack interceptResult) {
        context.startActivity(new Intent(context, LiCaiJinActivity.class));
    }
}
