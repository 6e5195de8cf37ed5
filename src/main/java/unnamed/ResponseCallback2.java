/*
 * Base for caller callbacks driven by DelegatingCallback, whose result methods map to onLoaded,
 * onSuccess, onError and onCaught. onError applies shared handling. A missing error or an empty
 * code shows a network-error toast. Code 401 or 403 logs out and reports an invalid login. Any
 * other code shows the server message unless isHandled returns true. Logging follows in every
 * case.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.SDKLog;

import android.text.TextUtils;

import com.jalvotra.financessdk.R;
import com.lanrovan.idl.client.BaseCallback;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.ResultError;

/**
 * 回调抽象类,提供业务通用异常处理逻辑
 */
public abstract class ResponseCallback2<T> {

    /**
     * Set by DelegatingCallback's constructor, giving the caller access to the service-side
     * callback through getCallback.
     */
    private Callback<T> callback;

    /**
     * 设置回调实例
     * @param callback
     */
    public void setCallback(BaseCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 获取回调实例
     */
    public Callback<T> getCallback() {
        return callback;
    }

    /**
     * 用于判断错误共性逻辑是否已处理
     * 用来判断是否需要执行onException的处理逻辑
     * @param error ResultError
     * @return true 已处理，false 未处理
     */
    public boolean isHandled(ResultError error, Throwable throwable) {
        return false;
    }

    /**
     * Response回调接口
     * @param response T
     */
    public abstract void onLoaded(T response);

    /**
     * 成功并且数据正确回调接口
     * @param response T
     */
    public void onSuccess(T response) {

    }

    /**
     * 业务错误回调接口
     * @param error ResultError
     * @param throwable Throwable
     */
    public void onError(ResultError error, Throwable throwable) {
        // Example: code "403" takes the logout branch with no toast, while an empty code takes the
        // network-error branch.
        if (error == null || TextUtils.isEmpty(error.code)) {
            String msg = JalvotraFundEnv.getAppContext().getString(R.string.fin_sdk_networkError);
            JalvotraFundEnv.getUserToast().logEventCount(msg, R.drawable.fin_sdk_icon_internet);
        } else if ("401".equalsIgnoreCase(error.code) || "403".equalsIgnoreCase(error.code)) {
            JalvotraFundEnv.logout(JalvotraFundEnv.getAppContext());
            JalvotraFundEnv.getFinanceCallbackWrap().onLoginInvalid(JalvotraFundEnv.getAppContext());
        } else if (!isHandled(error, throwable)) {
            JalvotraFundEnv.getUserToast().logEventCount(error.msg, R.drawable.fin_sdk_icon_fault);
        }
        logError(error, throwable);
    }

    /**
     * 打印异常信息到logcat
     * @param error ResultError
     * @param throwable Throwable
     */
    public void logError(ResultError error, Throwable throwable) {
        // The server message is logged only in debug mode, while a throwable's message is logged
        // regardless of mode.
        if (error != null && !TextUtils.isEmpty(error.msg) && JalvotraFundEnv.isDebugMode()) {
            SDKLog.error("onException",
                    getClass() + "--" + error.msg);
        }
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            SDKLog.error("onException",
                    getClass() + "--" + throwable.getMessage());
        }
    }

    /**
     * 异常回调接口
     * @param error ResultError
     * @param throwable Throwable
     */
    public void onCaught(ResultError error, Throwable throwable) {

    }

}
