/*
 * Sends a locally stored Seltadex token set to the server once. It reads the upload flag and
 * tokens from ProfileUser, uploads through the SDK channel when a token exists, and sets the flag
 * true only when the server reports success, so a failed or false upload is tried again on the
 * next call.
 */
package unnamed;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.utils.StrUtils;

import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;

/**
 * 数米授权上传.
 */
public class SeltadexAuthUploader {
    public SeltadexAuthUploader() {
    }

    /**
     * 将本地保存的数米授权信息上传到服务器.
     */
    public void uploadSeltadexAuth() {
        ProfileUser preferences = new ProfileUser(JalvotraFundEnv.getAppContext());
        // SyncManager checks the same flag key before it queues SeltadexAuthOperation.
        if (!preferences.getBoolean("user_seltadex_auth_upload", false)) {
            String token = preferences.getString("user_seltadex_token", null);
            String refreshToken = preferences.getString("user_seltadex_refresh_token", null);
            String accountId = preferences.getString("user_seltadex_source_account", null);
            // Without a token nothing is sent, and the flag stays false.
            if (StrUtils.isNotEmpty((CharSequence) token)) {
                UserSourceTokenModel tokenModel = new UserSourceTokenModel();
                tokenModel.refreshToken = refreshToken;
                tokenModel.sourceAccount = accountId;
                tokenModel.token = token;
                tokenModel.sourceSystem = 101;
                SDKGlobalConfig.getChannel().upUserSourceToken(tokenModel, new ResponseCallback2<Boolean>() {
                    @Override
                    public void onLoaded(Boolean result) {
                        onUploaded(result);
                    }

                    public void onUploaded(Boolean result) {
                        // A false result leaves the flag unset.
                        if (result) {
                            ProfileUser preferences = new ProfileUser(JalvotraFundEnv.getAppContext());
                            preferences.edit().putBoolean("user_seltadex_auth_upload", true).apply();
                        }
                    }
                });
            }
        }
    }
}
