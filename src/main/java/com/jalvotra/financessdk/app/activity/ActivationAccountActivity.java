package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.os.Bundle;


/**
 * 开通账户
 */
public class ActivationAccountActivity extends WebBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is put before super.onCreate so that it is already present when the base setup
        // runs.
        String url = JalvotraFundEnv.getMainSite() + buildFromUrl();
        getIntent().putExtra("from_url", url);
        super.onCreate(savedInstanceState);
    }

    /**
     * 开通账户页的路径及参数
     */
    private String buildFromUrl() {
        return "/m/wacpay/account/index.htm?"
                + "needlogin&need_login=1" + buildParam("back_url", "lanrovan://close") + buildParam("return_url", "lanrovan://close");
    }

    /**
     * Build param.
     *
     * @param key   the key
     * @param value the value
     * @return the string
     */
    private static String buildParam(String key, Object value) {
        String param = "";
        // A null or empty key or value adds nothing, so no "&key=" fragment appears.
        if (value == null || key == null) return "";
        String v = value.toString();
        if (!StrUtils.isEmpty((CharSequence) key) && !StrUtils.isEmpty((CharSequence) v)) {
             param = "&" + key + "=" + v;
        }
        return param;
    }

}
