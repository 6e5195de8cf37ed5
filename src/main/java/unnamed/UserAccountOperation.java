/*
 * Queries the user account over the channel and copies verification, binding, name, ID number,
 * phone, email and their verify states into preferences, then reports success. An error reports
 * failure. Calling cancel2 aborts the pending request and reports stopped.
 */
package unnamed;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.content.SharedPreferences;

import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.idl.service.ResultError;

public class UserAccountOperation extends Operation {

    private ResponseCallback2<UserAccountModel> userInfoRequest;

    @Override
    public void start() {
        super.start();
        userInfoRequest = new ResponseCallback2<UserAccountModel>() {
            @Override
            public void onLoaded(UserAccountModel result) {
                saveUserAccount(result);
            }

            @Override
            public void onError(ResultError resultError, Throwable e) {
                logError(resultError, e);
                notifyResult(false, false, null);
            }
        };
        SDKGlobalConfig.getChannel().queryUserAccount(userInfoRequest);
    }

    public void saveUserAccount(UserAccountModel model) {
        ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        // Stored as true only when intOrDefault returns 1 for the verify value.
        editor.putBoolean("user_verify", DefaultValues.intOrDefault(model.verify) == 1);
        // The bind value is written as it arrives, without the wrappers used on the other fields.
        editor.putBoolean("user_person_check_is_bind", model.bind);
        editor.putString("user_name", StrUtils.nullToEmpty(model.realName));
        editor.putString("user_idcard", StrUtils.nullToEmpty(model.idNo));
        editor.putString("user_finances_phone", StrUtils.nullToEmpty(model.mobile));
        editor.putString("user_finances_email", StrUtils.nullToEmpty(model.email));
        editor.putInt("user_phone_is_verify", DefaultValues.intOrDefault(model.mobileVerify));
        editor.putInt("user_email_is_verify", DefaultValues.intOrDefault(model.emailVerify));
        // Since apply writes to disk in the background, success is reported before the values are
        // persisted, though readers in this process already see them.
        editor.apply();
        notifyResult(false, true, null);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (userInfoRequest != null) {
            userInfoRequest.getCallback().cancel();
        }
        notifyResult(true, false, null);
    }


}
