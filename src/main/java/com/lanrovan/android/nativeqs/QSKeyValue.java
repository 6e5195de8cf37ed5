/*
 * Holds one key and raw value that NativeQS collects while flattening JSON, before join encodes
 * them.
 */
package com.lanrovan.android.nativeqs;

class QSKeyValue {
    private String key;
    private String value;

    QSKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
