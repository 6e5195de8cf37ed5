/*
 * Asks the payment channel to check the password, stores whether the response code was "0" as a
 * boolean preference, then reports success. A channel error reports failure without stopped set.
 * Cancelling aborts the pending request and reports stopped.
 */
package unnamed;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.lanrovan.idl.service.ResultError;
import com.lanrovan.payment.account.models.PasswordRequest;
import com.lanrovan.payment.common.models.IMobileResponse;

public class PasswordOperation extends Operation {

    private ResponseCallback2<IMobileResponse> passwordRequest;

    @Override
    public void start() {
        super.start();
        passwordRequest = new ResponseCallback2<IMobileResponse>() {
            @Override
            public void onLoaded(IMobileResponse result) {
                savePasswordResult(result);
            }

            @Override
            public void onError(ResultError resultError, Throwable e) {
                logError(resultError, e);
                notifyResult(false, false, null);
            }
        };
        // The request object is passed as null. The callback field is kept so that cancel2 can
        // reach the pending call.
        SDKGlobalConfig.getChannel().checkPassword((PasswordRequest) null, passwordRequest);
    }

    public void savePasswordResult(IMobileResponse result) {
        // The flag is true only when the code equals "0" ignoring case. Any other code, including
        // null, stores false.
        new ProfileUser(JalvotraFundEnv.getAppContext()).edit()
                .putBoolean("key_has_set_lanrovan_token", "0".equalsIgnoreCase(result.code))
                .apply();
        notifyResult(false, true, null);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (passwordRequest != null) {
            passwordRequest.getCallback().cancel();
        }
        // Reports stopped even if start was never called or the request had already finished.
        notifyResult(true, false, null);
    }

}
