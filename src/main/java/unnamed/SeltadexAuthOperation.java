/*
 * Uploads a stored Seltadex token to the user source system once. If the upload flag is already
 * set, or no token is stored, it reports success without a request. Otherwise it sends token,
 * refresh token and source account with system 101, and a true reply sets the flag so later runs
 * skip the upload. A false reply still reports success, an error reports failure, and cancel2
 * aborts the request and reports stopped.
 */
package unnamed;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.content.SharedPreferences;

import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.idl.service.ResultError;

public class SeltadexAuthOperation extends Operation {

    private ResponseCallback2<Boolean> tokenRequest;

    @Override
    public void start() {
        super.start();
        ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());
        // UserSourceTokenOperation also sets this flag when it saves a token, so running it first
        // makes this step finish without a request.
        boolean isSeltadexAuth = sp.getBoolean("user_seltadex_auth_upload", false);
        if (isSeltadexAuth) {
            notifyResult(false, true, null);
        } else {
            String token = sp.getString("user_seltadex_token", null);
            String refreshToken = sp.getString("user_seltadex_refresh_token", null);
            String sourceAccount = sp.getString("user_seltadex_source_account", null);
            // A missing token counts as success. When a token exists, the refresh token and source
            // account may still be null and are sent as they are.
            if (StrUtils.isEmpty(token)) {
                notifyResult(false, true, null);
            } else {
                UserSourceTokenModel model = new UserSourceTokenModel();
                model.refreshToken = refreshToken;
                model.sourceAccount = sourceAccount;
                model.token = token;
                model.sourceSystem = 101;
                tokenRequest = new ResponseCallback2<Boolean>() {
                    @Override
                    public void onLoaded(Boolean result) {
                        saveAuthResult(result);
                    }

                    @Override
                    public void onError(ResultError resultError, Throwable e) {
                        logError(resultError, e);
                        notifyResult(false, false, null);
                    }
                };
                SDKGlobalConfig.getChannel().upUserSourceToken(model, tokenRequest);
            }
        }
    }

    public void saveAuthResult(Boolean result) {
        // Only a true reply sets the flag; false leaves it unset, so the next start tries the
        // upload again.
        if (result) {
            ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("user_seltadex_auth_upload", true);
            editor.apply();
        }
        notifyResult(false, true, null);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (tokenRequest != null) {
            tokenRequest.getCallback().cancel();
        }
        notifyResult(true, false, null);
    }

}
