/*
 * Callback interface with two no-argument notification methods, onLoadLoginUrl and
 * onLoadPaySuccessUrl.
 */
package unnamed;

public interface WebLoadCallback {

    void onLoadLoginUrl();

    void onLoadPaySuccessUrl();
}
