/*
 * Registers a neutron handler with PigeonManager. The handler opens a NeutronBridge URL for the
 * calling activity and settles the Pigeon promise from the bridge callback.
 */
package unnamed;

import android.app.Activity;

import com.lanrovan.android.neutronbridge.IBridgeCallback;
import com.lanrovan.android.neutronbridge.NeutronBridge;
import com.lanrovan.android.reduxpigeon.PigeonListening;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;

import org.json.JSONObject;

public class NeutronRouteRegistrar {

    public static void registerNeutronRoute() {
        PigeonManager.getInstance().register("neutron", null, new PigeonListening() {
            @Override
            public void handle(final Activity activity, final Object parameters, final PigeonPromise promise) {
                try {
                    // Parameters are turned into a string and parsed as a JSON object, so a null
                    // parameter becomes the text null, which fails to parse and is rejected
                    // through the catch below.
                    String params = String.valueOf(parameters);
                    JSONObject json = new JSONObject(params);
                    // url is required: getString throws when it is absent, and that also rejects
                    // the promise.
                    String url = json.getString("url");
                    String data = null;
                    if(json.has("params")) {
                        // params is optional and is coerced to text, so a nested object is passed
                        // on as its JSON string.
                        data = json.getString("params");
                    }
                    if (url != null && !url.isEmpty()) {
                        NeutronBridge.open(url, data, activity, new IBridgeCallback() {
                                    @Override
                                    public void onDone(Object result) {
                                        promise.resolve(result);
                                    }

                                    @Override
                                    public void onError(Error error) {
                                        // Only the error message reaches the caller; the Error
                                        // object itself is not passed on.
                                        promise.reject(error.getMessage());
                                    }

                                });

                    }
                } catch (Exception ex) {
                    promise.reject(ex);
                }
            }
        });
    }
}
