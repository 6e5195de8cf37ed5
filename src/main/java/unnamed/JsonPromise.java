/*
 * Wraps a React Native Promise so that resolved values cross the bridge as JSON strings made by
 * JsonConverter. Every form of reject is passed to the wrapped promise unchanged.
 */
package unnamed;

import com.facebook.react.bridge.Promise;

public class JsonPromise implements Promise {

    private final Promise delegate;

    public JsonPromise(Promise delegate) {
        this.delegate = delegate;
    }

    @Override
    public void resolve(Object value) {
        try {
            // Null passes through as null. If serialization throws, the wrapped promise is
            // rejected with that exception instead of being resolved.
            value = (value == null) ? null : new JsonConverter().toJson(value);
            this.delegate.resolve(value);
        } catch (Exception e) {
            delegate.reject(e);
        }
    }

    @Override
    public void reject(String code, String message) {
        delegate.reject(code, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        delegate.reject(code, throwable);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        delegate.reject(code, message, throwable);
    }

    @Override
    public void reject(String message) {
        delegate.reject(message);
    }

    @Override
    public void reject(Throwable throwable) {
        delegate.reject(throwable);
    }
}
