/*
 * Wraps a private HashMap of string event parameters and exposes it as a Map by forwarding each
 * call to it. Subclasses read typed values through getValue with a default. A notification tag is
 * kept beside the map and is not part of it.
 */
package com.seltadex.sdk.data.eventargs;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SeltadexSdkEventArgs implements Serializable, Map<String, String> {
    public static final String NOTIFICATION_TAG = "SeltadexSDK_Notification";
    private static final long serialVersionUID = -4134981181534824861L;

    private HashMap<String, String> eventArgs = new HashMap<String, String>();
    private String notificationTag = "";

    public SeltadexSdkEventArgs(Map<String, String> entries) {
        // Copies the given entries, so later changes to the caller's map do not affect this
        // object.
        eventArgs.putAll(entries);
    }

    public void setNotificationTag(String notificationTag) {
        this.notificationTag = notificationTag;
    }

    public String getNotificationTag() {
        return notificationTag;
    }

    @Override
    public void clear() {
        eventArgs.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return eventArgs.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return eventArgs.containsValue(value);
    }

    /**
     * The sets and collections returned here are live views of the inner map, so removing through
     * them removes event parameters.
     */
    @Override
    public Set<Entry<String, String>> entrySet() {
        return eventArgs.entrySet();
    }

    @Override
    public String get(Object key) {
        return eventArgs.get(key);
    }

    @Override
    public boolean isEmpty() {
        return eventArgs.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return eventArgs.keySet();
    }

    @Override
    public String put(String key, String value) {
        return eventArgs.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        eventArgs.putAll(map);
    }

    @Override
    public String remove(Object key) {
        return eventArgs.remove(key);
    }

    @Override
    public int size() {
        return eventArgs.size();
    }

    @Override
    public Collection<String> values() {
        return eventArgs.values();
    }

    public String getValue(String key, String defvalue) {
        // A key that is present with a null value returns null rather than the default, because
        // presence is checked with containsKey.
        return containsKey(key) ? get(key) : defvalue;
    }

    @Override
    public String toString() {
        // Only the parameters are printed; the notification tag is left out.
        return eventArgs.toString();
    }
}
