/*
 * Adapts a ResponseCallback2 to the MTCallback type that service clients accept. The constructor
 * attaches HeaderFilter and registers itself on the wrapped callback. Each result method then
 * forwards to the matching ResponseCallback2 method.
 */
package unnamed;

import com.lanrovan.idl.android.MTCallback;
import com.lanrovan.idl.service.ResultError;

public class DelegatingCallback<T> extends MTCallback<T> {

    private ResponseCallback2<T> callback;

    public DelegatingCallback(ResponseCallback2<T> callback) {
        // 设置header
        addBeforeFiler(new HeaderFilter());

        // 设置回调代理
        this.callback = callback;
        this.callback.setCallback(this);
    }

    @Override
    public void onLoadSuccess(T response) {
        callback.onLoaded(response);
    }

    @Override
    public void onSuccess(T value) {
        super.onSuccess(value);
        callback.onSuccess(value);
    }

    @Override
    public void onException(ResultError error, Throwable throwable) {
        // Unlike onSuccess and caught, this does not call the superclass first.
        callback.onError(error, throwable);
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        super.caught(error, throwable);
        callback.onCaught(error, throwable);
    }
}
