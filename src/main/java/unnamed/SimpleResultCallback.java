package unnamed;

import com.jalvotra.financessdk.utils.StrUtils;

import org.apache.http.Header;

/**
 * <p>ResponseCallback 接口实现</p>
 */
public abstract class SimpleResultCallback<T> implements ResultCallback3<T> {

    /**
     * State gathered across callbacks and handed to onComplete when the request finishes.
     */
    private boolean cancelled = false;
    private boolean succeeded = false;
    private T result;
    private String message;

    /**
     * <p>通讯成功，默认存储服务器返回数据,方便后期调用</p>
     * @param statusDescription 服务器返回的状态描述信息
     * @param headers
     * @param endResult 服务器结果
     */
    @Override
    public void onSuccess(String statusDescription, Header[] headers, T endResult) {
        result = endResult;
        succeeded = true;
    }

    /**
     * <p>通讯失败， 默认存储服务器返回的状态信息 ，方便后期调用</p>
     * @param statusCode HTTP statusCode
     * @param statusDescription 服务器返回的状态描述信息
     * @param headers
     * @param throwable 服务器抛出异常
     */
    @Override
    public void onFailure(int statusCode, String statusDescription, Header[] headers, Throwable throwable) {
        // A blank description keeps any message stored earlier.
        if(StrUtils.hasText(statusDescription)){
            message = statusDescription;
        }
    }

    /**
     * <p>网络请求被取消</p>
     */
    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void onFinish() {
        // Nothing is reset, so reusing this callback carries the earlier result, message and flags
        // over.
        onComplete(cancelled, succeeded, result, message);
    }

    public abstract void onComplete(boolean isCancel, boolean succeeded, T result, String msg);
}
