/*
 * Carries source, receipt time, server time and ttl metadata for each parsed finance response;
 * subclasses add the payload fields.
 */
package com.sdk.finances.http;

/**
 * Base of every finance API bean: where the value came from (1 memory, 2 disk cache, 3 network),
 * when it was received or stored, the server time of the response and the cache entry's ttl.
 */
public class BaseBean {
    /**
     * All four fields are transient, so Java serialization and serializers that skip transient
     * fields neither write nor read them. Their values can come only from the setters.
     */
    private transient int dataType;
    private transient long timestamp;
    private transient long serverTimestamp;
    private transient long ttl;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
