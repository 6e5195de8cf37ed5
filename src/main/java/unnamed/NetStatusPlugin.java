/*
 * Reports connectivity to the page as "onNetStatChange" events. Each page finish registers a
 * CONNECTIVITY_CHANGE receiver for its bridge context. Every broadcast recomputes the status,
 * dispatches it only when it differs from the last one sent, and schedules one repeat a second
 * later. onNotify unregisters that context's receivers and cancels its pending repeat.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class NetStatusPlugin implements PageFinishMiddleware, NotifyMiddleware
{
    /**
     * The keys are WeakReference objects, which compare by identity, so entries are found by
     * iterating and dereferencing rather than by get.
     */
    private Map<WeakReference<BridgeContext>, BroadcastReceiver> receivers = new HashMap();
    /**
     * Weak keys let entries for collected bridge contexts drop out without explicit removal.
     */
    private Map<BridgeContext, String> lastNetStatuses = new WeakHashMap<BridgeContext, String>();
    private Map<BridgeContext, Subscription> pendingTimers = new WeakHashMap<BridgeContext, Subscription>();

    public NetStatusPlugin()
    {
    }

    @Override
    public void onFinish(BridgeContext bridgeContext, Callback2 callback, ArgumentList chain)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                notifyNetStatus(bridgeContext);
            }
        };
        this.receivers.put(new WeakReference<BridgeContext>(bridgeContext), receiver);
        bridgeContext.getContainer().getActivity().registerReceiver(receiver, filter);
        chain.next();
    }

    @VisibleForTesting
    public void notifyNetStatus(BridgeContext bridgeContext)
    {
        ConnectivityManager connManager = (ConnectivityManager) bridgeContext.getContainer().getActivity().getApplicationContext().getSystemService("connectivity");
        // Type 0 is mobile and type 1 is wifi. Wifi takes precedence, so a device connected to
        // both reports "wifi".
        NetworkInfo mobInfo = connManager.getNetworkInfo(0);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(1);
        String status;
        if (wifiInfo != null && wifiInfo.isConnected())
        {
            status = "wifi";
        }
        else if (mobInfo != null && mobInfo.isConnected())
        {
            status = "mobile";
        }
        else
        {
            status = "none";
        }

        // Repeated broadcasts with an unchanged status send nothing. The first broadcast for a
        // context always sends, since no status is stored for it yet.
        if (!TextUtils.equals(status, this.lastNetStatuses.get(bridgeContext)))
        {
            bridgeContext.getWebView().getJsBridge().dispatchEvent("onNetStatChange", status);
            this.lastNetStatuses.put(bridgeContext, status);
            // Cancelling the previous timer keeps at most one pending repeat per context. A quick
            // wifi, none, wifi sequence therefore resends only the last status.
            Subscription previous = this.pendingTimers.get(bridgeContext);
            if (previous != null)
            {
                previous.unsubscribe();
            }

            // Send the new status once more after a second on the main thread.
            this.pendingTimers.put(bridgeContext, Observable2.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(NetStatusCallback.create(this, bridgeContext, status)));
        }
    }

    void sendNetStatus(BridgeContext bridgeContext, String status, Long tick)
    {
        bridgeContext.getWebView().getJsBridge().dispatchEvent("onNetStatChange", status);
        this.lastNetStatuses.put(bridgeContext, status);
    }

    @Override
    public void onNotify(BridgeContext bridgeContext, Callback2 callback)
    {
        Iterator iterator = this.receivers.keySet().iterator();

        while (iterator.hasNext())
        {
            WeakReference reference = (WeakReference) iterator.next();
            // Only the receiver registered for this exact context is unregistered. Its entry is
            // removed through the iterator, so the iteration stays valid.
            if (reference.get() != null && reference.get() == bridgeContext)
            {
                BroadcastReceiver receiver = this.receivers.get(reference);
                if (receiver != null)
                {
                    bridgeContext.getContainer().getActivity().unregisterReceiver(receiver);
                }

                iterator.remove();
            }
        }

        Subscription timer = this.pendingTimers.remove(bridgeContext);
        if (timer != null)
        {
            timer.unsubscribe();
        }

    }
}
