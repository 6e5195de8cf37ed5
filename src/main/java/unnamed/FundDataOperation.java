/*
 * An operation that sends one request through the globally configured remote client and treats any
 * body as a successful result. On success it clears a stored preference flag before reporting
 * back. The callback's onComplete routes into handleFundData, which maps cancel, success and
 * failure onto notifyResult.
 */
package unnamed;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.SharedPreferences;

public class FundDataOperation extends Operation {


    @Override
    public void start() {
        super.start();
        // SimpleResultCallback records the cancel and success state as the request runs and hands
        // both to onComplete from its onFinish.
        SDKGlobalConfig.getRemoteClient().sendRequest(new SimpleResultCallback<OperationResult>(){

            @Override
            public OperationResult parseResponse(byte[] responseBody) {
                return parseFundData(responseBody);
            }

            @Override
            public void onComplete(boolean isCancel, boolean succeeded, OperationResult result, String msg) {
                handleFundData(isCancel, succeeded, result, msg);
            }
        });
    }

    /**
     * The body is ignored, so every response that reaches parsing, empty or not, yields a result
     * with isSuccess true.
     */
    public OperationResult parseFundData(byte[] data) {
        OperationResult result = new OperationResult();
        result.isSuccess = true;
        return result;
    }

    public void handleFundData(boolean stopped, boolean success, OperationResult data, String msg) {
        // A cancelled request reports stopped, which makes OperationGroup and
        // SequentialOperationRunner end their whole run.
        if (stopped) {
            notifyResult(true, false, null);
        } else {
            if (success) {
                ProfileUser sp = new ProfileUser(JalvotraFundEnv.getAppContext());
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("user_maybe_chang_fund123_data", false);
                editor.apply();
                notifyResult(false, true, null);
            } else {
                notifyResult(false, false, null);
            }
        }
    }
}
