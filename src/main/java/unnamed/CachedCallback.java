/*
 * Adds cached-result hooks and a cache lifetime, zero by default, to ResponseCallback2.
 */
package unnamed;

public abstract class CachedCallback<T> extends ResponseCallback2<T> {

    public void deliverCached(T response, boolean isExpired) {
    }

    public abstract void onLoad(T response);

    public long getCacheTtl() {
        return 0;
    }

}
