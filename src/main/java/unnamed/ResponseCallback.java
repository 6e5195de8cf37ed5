/*
 * Receives the raw Volley network response of a request that returned status 200.
 */
package unnamed;

import com.android.volley.NetworkResponse;

public interface ResponseCallback {
    void onResponse(NetworkResponse response);
}
