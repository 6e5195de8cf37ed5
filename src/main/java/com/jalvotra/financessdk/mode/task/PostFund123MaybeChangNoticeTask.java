/*
 * Sends a notice request through the shared remote client and turns the outcome into a task
 * result. The response body is never inspected, so any parsed response counts as success. On
 * success the stored "user_maybe_chang_fund123_data" flag is set to false before success is
 * reported. A cancel or failure leaves the flag unchanged.
 */
package com.jalvotra.financessdk.mode.task;

import android.content.SharedPreferences;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.SDKGlobalConfig;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.mode.remote.handle.ResponseHandleSimple;
import com.jalvotra.financessdk.mode.remote.result.OperationResult;

import java.io.IOException;

/**
 * 发送用户可能修改基金 数据的通知
 */
public class PostFund123MaybeChangNoticeTask extends BaseTask {

    @Override
    public void start() {
        super.start();
        // The handle's onFinish is the only place this task calls notifyFinish, so a chain waits
        // until the request ends.
        SDKGlobalConfig.getRemoteClient().sendRequest(new ResponseHandleSimple<OperationResult>() {
            @Override
            public OperationResult parseResponse(byte[] data) throws IOException {//由于是通知，故不需要解析，直接返回成功
                OperationResult result = new OperationResult();
                result.success=true;
                return result;
            }

            @Override
            public void onFinish(boolean isCancel, boolean isSuccess, OperationResult result, String errMsg) {
                if (isCancel) {
                    notifyFinish(true, false, null);
                } else if (isSuccess) {
                    ProfileUser profileUser = new ProfileUser(JalvotraFundEnv.getAppContext());
                    SharedPreferences.Editor editor = profileUser.edit();
                    editor.putBoolean("user_maybe_chang_fund123_data", false);
                    // apply writes in the background, so finish is reported without waiting for
                    // the preference write to reach disk.
                    editor.apply();
                    notifyFinish(false, true, null);
                } else {
                    notifyFinish(false, false, null);
                }
            }
        });
    }


}
