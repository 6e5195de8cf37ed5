package com.jalvotra.financessdk.data;

/**
 * Pairs an int type with an untyped payload. Nothing here checks that they match.
 */
public class DisplayItem {
    int type;
    Object data;

    public DisplayItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
