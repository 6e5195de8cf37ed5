/*
 * Installs network monitoring into the shared Volley RequestQueue by reflection. It swaps the
 * queue's private Network, and each dispatcher's Network, for NetworkMonitor wrappers, and each
 * dispatcher's ResponseDelivery for a DeliveryMonitor, all sharing one NetworkConfig. Nothing
 * changes until install is called. The queue is fetched from VolleyTools.getRequestQueue at that
 * moment, so only the dispatchers present then are patched.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;

import java.lang.reflect.Field;

public class VolleyHooker {

    private NetworkConfig config;

    private Context context;

    /**
     * Guards against wrapping twice from this instance only. A second VolleyHooker would wrap the
     * already-wrapped objects again.
     */
    private volatile boolean installed;

    public VolleyHooker(Context context, NetworkConfig config) {
        this.config = config;
        this.installed = false;
        this.context = context;
    }

    /**
     * The flag is set even when no queue was found or the reflection failed, so a failed install
     * is not retried by later calls.
     */
    public void install() {
        if (!installed) {
            hookNetwork();
            hookDelivery();
            installed = true;
        }
    }

    private void hookDelivery() {
        RequestQueue requestQueue = VolleyTools.getRequestQueue();

        try {
            if (requestQueue != null) {
                // Private fields are found by scanning declared names rather than by calling
                // getDeclaredField, so if no field has the expected name, nothing is patched and
                // no error is raised.
                Class source = Class.forName("com.android.volley.RequestQueue");
                Field[] fields = source.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        String fieldName = field.getName();
                        if ("mDispatchers".equals(fieldName)) {
                            field.setAccessible(true);
                            // A null array ends the search; otherwise each dispatcher in it is
                            // patched separately.
                            NetworkDispatcher[] networkDispatchers = (NetworkDispatcher[]) field.get(requestQueue);
                            if (networkDispatchers == null) {
                                break;
                            }

                            for (int j = 0; j < networkDispatchers.length; j++) {
                                NetworkDispatcher networkDispatcher = networkDispatchers[j];
                                Class innerSource = Class.forName("com.android.volley.NetworkDispatcher");
                                Field[] innerFields = innerSource.getDeclaredFields();
                                if (innerFields != null && innerFields.length > 0) {
                                    for (int k = 0; k < innerFields.length; k++) {
                                        Field innerField = innerFields[k];
                                        String innerFieldName = innerField.getName();
                                        if ("mDelivery".equals(innerFieldName)) {
                                            innerField.setAccessible(true);
                                            ResponseDelivery responseDelivery = (ResponseDelivery) innerField.get(networkDispatcher);
                                            // The previous delivery becomes the DeliveryMonitor's
                                            // delegate, so responses still reach the app through
                                            // it.
                                            innerField.set(networkDispatcher, new DeliveryMonitor(context, responseDelivery, config));
                                            break;
                                        }
                                    }
                                }
                            }

                            // Only the first field named mDispatchers is handled, and then the
                            // outer scan stops.
                            break;
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            //do nothing
        } catch (IllegalAccessException e) {
            //do nothing
        }
    }

    //网络监控
    private void hookNetwork() {
        RequestQueue requestQueue = VolleyTools.getRequestQueue();

        try {
            if (requestQueue != null) {
                Class source = Class.forName("com.android.volley.RequestQueue");
                Field[] fields = source.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (int i=0; i<fields.length; i++) {
                        Field field = fields[i];
                        String fieldName = field.getName();
                        // The queue's own Network is replaced first, because the queue hands this
                        // field to dispatchers it creates later. The pass below wraps the Network
                        // that each existing dispatcher already holds.
                        if ("mNetwork".equals(fieldName)) {
                            field.setAccessible(true);
                            Network network = (Network) field.get(requestQueue);
                            // The original Network becomes the wrapper's delegate, so requests
                            // still go through it and are timed around it.
                            field.set(requestQueue, new NetworkMonitor(network, config));
                            break;
                        }
                    }
                }

                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        String fieldName = field.getName();
                        if ("mDispatchers".equals(fieldName)) {
                            field.setAccessible(true);
                            NetworkDispatcher[] networkDispatchers = (NetworkDispatcher[]) field.get(requestQueue);
                            if (networkDispatchers == null) {
                                break;
                            }

                            for (int j = 0; j < networkDispatchers.length; j++) {
                                NetworkDispatcher networkDispatcher = networkDispatchers[j];
                                Class innerSource = Class.forName("com.android.volley.NetworkDispatcher");
                                Field[] innerFields = innerSource.getDeclaredFields();
                                if (innerFields != null && innerFields.length > 0) {
                                    for (int k = 0; k < innerFields.length; k++) {
                                        Field innerField = innerFields[k];
                                        String innerFieldName = innerField.getName();
                                        if ("mNetwork".equals(innerFieldName)) {
                                            innerField.setAccessible(true);
                                            Network network = (Network) innerField.get(networkDispatcher);
                                            // Each dispatcher gets its own NetworkMonitor around
                                            // the Network it held, and all of them read the same
                                            // config.
                                            innerField.set(networkDispatcher, new NetworkMonitor(network, config));
                                            break;
                                        }
                                    }
                                }
                            }

                            break;
                        }
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            //do nothing
        } catch (IllegalAccessException e) {
            //do nothing
        }

    }
}
