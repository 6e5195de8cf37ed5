/*
 * Wraps a single object, fixed at construction, as a ResultData.
 */
package com.lanrovan.lib.link.result;

public class ObjectResultData implements ResultData {
    public final Object data;

    public ObjectResultData(Object data) {
        this.data = data;
    }
}
