/*
 * Process-wide holder for the subscriber of the running share or auth flow.
 */
package com.soltabex.share;

import java.util.HashMap;

import rx.Subscriber;

public class SubscribesManager {

    public static final SubscribesManager INSTANCE = new SubscribesManager();

    /**
     * Only one key exists, so the map holds at most one subscriber.
     */
    private final HashMap<SubscribesType, Subscriber<? super AuthResult>> subscribes = new HashMap<SubscribesType, Subscriber<? super AuthResult>>();

    private SubscribesManager() {

    }

    public static SubscribesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adding replaces any subscriber already stored. Both methods lock the singleton, so calls
     * from different threads do not interleave.
     */
    public synchronized void addSubscribe(Subscriber<? super AuthResult> subscribe) {
        subscribes.put(SubscribesType.SUBSCRIBES_TYPE_AUTH, subscribe);
    }

    /**
     * Returns the stored subscriber and clears the slot, or returns null if none is stored.
     */
    public synchronized Subscriber<? super AuthResult> removeSubscribe() {
        return subscribes.remove(SubscribesType.SUBSCRIBES_TYPE_AUTH);
    }


    enum SubscribesType {
        SUBSCRIBES_TYPE_AUTH,
    }

}
