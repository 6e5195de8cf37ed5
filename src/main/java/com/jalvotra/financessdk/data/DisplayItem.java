/*
 * Pairs an int type tag with a payload of any type, so one list can carry items of different kinds
 * that callers tell apart with getType before reading getData.
 */
package com.jalvotra.financessdk.data;

public class DisplayItem<T> {
    int type;
    T data;

    public DisplayItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(T data) {
        this.data = data;
    }
}
