package unnamed;

import android.app.Activity;

import org.json.JSONObject;

public class NeutronRouteRegistrar {

    /**
     * Registers the "neutron" route. Calling this twice throws, because names cannot repeat.
     */
    public static void registerNeutronRoute() {
        RouteRegistry.getInstance().register("neutron", null, new RouteHandler2() {
            @Override
            public void handle(final Activity activity, final Object parameters, final JsonPromise promise) {
                try {
                    // parameters are stringified and must parse as a JSON object. A missing "url"
                    // throws and rejects the promise.
                    String params = String.valueOf(parameters);
                    JSONObject json = new JSONObject(params);
                    String url = json.getString("url");
                    String data = null;
                    if(json.has("params")) {
                        // "params" is optional. A nested object arrives as its JSON text.
                        data = json.getString("params");
                    }
                    if (url != null && !url.isEmpty()) {
                        RouteRequestFactory.getInstance().create(url)
                                .setActivity(activity)
                                .setParams(data)
                                .setCallback(new RouteCallback() {
                                    @Override
                                    public void onDone(Object result) {
                                        promise.resolve(result);
                                    }

                                    @Override
                                    public void onError(Error error) {
                                        // Only the error message reaches the promise.
                                        promise.reject(error.getMessage());
                                    }

                                }).start();

                    }
                } catch (Exception ex) {
                    promise.reject(ex);
                }
            }
        });
    }
}
