/*
 * Installs network monitoring into the app's default Volley RequestQueue by reflection, replacing
 * private fields with proxies that wrap the objects already stored there. start first swaps the
 * queue's mNetwork and each dispatcher's mNetwork for ProxyVolleyNetwork, then swaps each
 * dispatcher's mDelivery for ProxyVolleyResponseDelivery. The proxies forward to the saved
 * originals and add reporting. Only dispatchers present in mDispatchers when start runs are
 * changed, and the mIsStarted flag limits the swap to one pass per instance.
 */
package com.lanrovan.android.monitorsdk.network;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.lanrovan.android.monitorsdk.config.NetMonitorConfig;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.lang.reflect.Field;

public class NetworkMonitor {

    private NetMonitorConfig mConfig;
    /**
     * Set once start has run, so later start calls return without touching the queue; a second
     * pass would wrap each proxy in another proxy and report every request twice.
     */
    private volatile boolean mIsStarted;
    private Context mContext;

    public NetworkMonitor(Context context, NetMonitorConfig config) {
        this.mConfig=config;
        this.mIsStarted=false;
        mContext = context;
    }


    /**
     * The flag is set after both hooks return, including when no default queue exists or no field
     * matched, so a later call does not retry.
     */
    public void start() {
        if (!mIsStarted) {
            hookNetWork();
            hookResponseDelivery();
            mIsStarted = true;
        }

    }


    /**
     * Finds the queue's private dispatcher array by scanning declared fields for its name. For
     * each dispatcher it then replaces the private delivery with a proxy holding the previous
     * delivery, so results still reach the app through it.
     */
    private void hookResponseDelivery(){
        RequestQueue requestQueue = VolleyTools.getDefaultRequestQueue();
        try {
            if (requestQueue != null) {
                Class queueClz = Class.forName("com.android.volley.RequestQueue");

                Field[] fields = queueClz.getDeclaredFields();
                if (fields != null && fields.length > 0) {

                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        // Fields are matched by declared name, so if the Volley class has no field
                        // of that name the loop ends without changes.
                        if ("mDispatchers".equals(field.getName())) {
                            field.setAccessible(true);
                            NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) field.get(requestQueue);
                            if (dispatchers == null) {
                                // A null array means there are no dispatchers to change, so the
                                // method leaves without hooking anything.
                                return;
                            } else {
                                for (int j = 0; j < dispatchers.length; j++) {
                                    NetworkDispatcher networkDispatcher = dispatchers[j];
                                    Class clzDispatcher = Class.forName("com.android.volley.NetworkDispatcher");
                                    Field[] dispatcherFields = clzDispatcher.getDeclaredFields();
                                    if (dispatcherFields != null && dispatcherFields.length > 0) {
                                        for (int k = 0; k < dispatcherFields.length; k++) {
                                            Field fd = dispatcherFields[k];
                                            if ("mDelivery".equals(fd.getName())) {
                                                fd.setAccessible(true);
                                                ResponseDelivery responseDelivery = (ResponseDelivery) fd.get(networkDispatcher);
                                                ProxyVolleyResponseDelivery proxyVolleyResponseDelivery = new ProxyVolleyResponseDelivery(mContext,responseDelivery, mConfig);
                                                // From here this dispatcher hands every response and
                                                // error to the proxy, which passes them on to the
                                                // original delivery read just above.
                                                fd.set(networkDispatcher, proxyVolleyResponseDelivery);
                                                break;
                                            }
                                        }

                                    }

                                }
                            }
                            // Stops the outer scan once the dispatcher array has been handled; no
                            // other field is needed.
                            break;
                        }
                    }

                }
            }
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Replaces the Network in two places: the queue's own field and the field in each existing
     * dispatcher. Each dispatcher keeps its own Network reference, so the queue-level swap alone
     * would not change the Network the dispatchers call.
     */
    private void hookNetWork() {
        RequestQueue requestQueue = VolleyTools.getDefaultRequestQueue();

        try {

            if (requestQueue != null) {
            Class queueClz = Class.forName("com.android.volley.RequestQueue");

            Field[] fields = queueClz.getDeclaredFields();
            if (fields != null && fields.length > 0) {

                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    // First pass: wrap the queue's Network and stop at the first match.
                    if ("mNetwork".equals(field.getName())) {
                        field.setAccessible(true);
                        Network network = (Network) field.get(requestQueue);
                        ProxyVolleyNetwork proxyVolleyNetwork = new ProxyVolleyNetwork(network, mConfig);
                        field.set(requestQueue, proxyVolleyNetwork);
                        break;
                    }
                }
            }
            // Second pass over the same field list, this time for the dispatcher array.
            if (fields != null && fields.length > 0) {

                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    if ("mDispatchers".equals(field.getName())) {
                        field.setAccessible(true);
                        NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) field.get(requestQueue);
                        if (dispatchers == null) {
                            return;
                        } else {
                            for (int j = 0; j < dispatchers.length; j++) {
                                NetworkDispatcher networkDispatcher = dispatchers[j];
                                Class clzDispatcher = Class.forName("com.android.volley.NetworkDispatcher");
                                Field[] dispatcherFields = clzDispatcher.getDeclaredFields();
                                if (dispatcherFields != null && dispatcherFields.length > 0) {
                                    for (int k = 0; k < dispatcherFields.length; k++) {
                                        Field fd = dispatcherFields[k];
                                        if ("mNetwork".equals(fd.getName())) {
                                            fd.setAccessible(true);
                                            Network network = (Network) fd.get(networkDispatcher);
                                            ProxyVolleyNetwork proxyVolleyNetwork = new ProxyVolleyNetwork(network, mConfig);
                                            // Each dispatcher gets its own proxy around its own
                                            // Network, so timing is reported for whichever
                                            // dispatcher runs the request.
                                            fd.set(networkDispatcher, proxyVolleyNetwork);
                                            break;
                                        }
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
        } catch (IllegalAccessException e) {

        }
    }
}
