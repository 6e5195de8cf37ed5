/*
 * Answers the trading SDK's queries from preference values read through ProfileUser, and stores
 * the tokens it receives on authorization. A ProfileUser is created on every access, so each
 * getter returns the values stored at that moment. The token getters return null until the first
 * onSdkEvtAuthorized. Only purchase and redemption change the activity's result; all other events
 * are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.data.ProfileUser;
import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;
import com.seltadex.sdk.env.SeltadexSdkData;

/**
 * What the fund trading SDK learns about the finance user: the user's token at the trading
 * partner and the real-name data saved by the account sync; a new authorization is saved and
 * uploaded, and a purchase or redemption ends the trading page with RESULT_OK.
 */
public class FundDataBridge implements ISeltadexSdkDataBridge {
    /**
     * Receives setResult and supplies the consumer lookup. It is held for the bridge's whole
     * lifetime.
     */
    private final Activity activity;

    public FundDataBridge(Activity activity) {
        this.activity = activity;
    }

    private SharedPreferences prefs() {
        // ProfileUser is used as SharedPreferences and is built on the application context, not
        // the activity.
        return new ProfileUser(JalvotraFundEnv.getAppContext());
    }

    /**
     * The consumer the trading SDK is configured with; the host holds no secret for it.
     */
    @Override
    public String getConsumerKey() {
        return SeltadexSdkData.getInstance(activity).getConsumer();
    }

    @Override
    public String getConsumerSecret() {
        return null;
    }

    @Override
    public String getAccessToken() {
        return prefs().getString("user_seltadex_token", null);
    }

    @Override
    public String getAccessTokenSecret() {
        // The refresh token is returned as the token secret, because onSdkEvtAuthorized stores the
        // secret under that key.
        return prefs().getString("user_seltadex_refresh_token", null);
    }

    @Override
    public SeltadexSdkConsumerUserInfo getConsumerUserInfo() {
        SharedPreferences prefs = prefs();
        SeltadexSdkConsumerUserInfo info = new SeltadexSdkConsumerUserInfo();
        // Any value never saved stays null in the returned info.
        info.setRealName(prefs.getString("user_name", null));
        info.setIdNumber(prefs.getString("user_idcard", null));
        info.setPhoneNum(prefs.getString("user_finances_phone", null));
        info.setEmailAddr(prefs.getString("user_finances_email", null));
        return info;
    }

    @Override
    public void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e) {
        // The upload flag is reset to false together with the new tokens, marking this
        // authorization as not yet uploaded. The user ID is stored as text, so 42 becomes "42".
        prefs().edit()
                .putString("user_seltadex_token", e.getAccessToken())
                .putString("user_seltadex_refresh_token", e.getAccessTokenSecret())
                .putString("user_seltadex_source_account", String.valueOf(e.getUserId()))
                .putBoolean("user_seltadex_auth_upload", false)
                .apply();
        new SeltadexAuthUploader().uploadSeltadexAuth();
    }

    @Override
    public void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e) {
        // setResult alone does not close the activity; RESULT_OK is delivered whenever the
        // activity later finishes.
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e) {
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * Cancelled orders, added cards, mobile changes, created orders and unhandled events are
     * accepted with no effect.
     */
    @Override
    public void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e) {
    }

    @Override
    public void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e) {
    }

    @Override
    public void onSdkEvtNotHandled(SeltadexSdkEventArgs e) {
    }

    @Override
    public void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e) {
    }

    @Override
    public void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e) {
    }
}
