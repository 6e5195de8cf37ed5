/*
 * Queries the Seltadex source token for system 101, stores the token, refresh token and source
 * account, then reports success. A null model stores nothing but still reports success. An error
 * reports failure, and cancel2 aborts the pending request and reports stopped.
 */
package unnamed;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.SharedPreferences;

import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.idl.service.ResultError;

public class UserSourceTokenOperation extends Operation {

    /**
     * Source-system id sent with the token request. SeltadexAuthOperation sends the same 101.
     */
    private final static int SYSTEM_SELTADEX = 101;

    private ResponseCallback2<UserSourceTokenModel> tokenRequest;

    @Override
    public void start() {
        super.start();
        tokenRequest = new ResponseCallback2<UserSourceTokenModel>() {
            @Override
            public void onLoaded(UserSourceTokenModel result) {
                saveToken(result);
            }

            @Override
            public void onError(ResultError resultError, Throwable e) {
                logError(resultError, e);
                notifyResult(false, false, null);
            }
        };
        SDKGlobalConfig.getChannel().querySourceToken(Integer.valueOf(SYSTEM_SELTADEX), tokenRequest);
    }


    public void saveToken(UserSourceTokenModel model) {
        if (model != null) {
            ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());
            SharedPreferences.Editor editor = sp.edit();
            // Fields are written as received; SharedPreferences treats putString with null as
            // removing the key.
            editor.putString("user_seltadex_token", model.token);
            editor.putString("user_seltadex_refresh_token", model.refreshToken);
            editor.putString("user_seltadex_source_account", model.sourceAccount);
            // Setting this flag makes SeltadexAuthOperation finish without sending its own request.
            editor.putBoolean("user_seltadex_auth_upload", true);
            editor.apply();
        }
        // Reports success whether or not a model arrived.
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
