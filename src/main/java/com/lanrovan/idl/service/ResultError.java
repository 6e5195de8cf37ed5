/*
 * Two-field error record filled by id: decode stores field 1 as code and field 2 as msg, the same
 * ids as the FieldId annotations.
 */
package com.lanrovan.idl.service;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * The error a service answers with: a code ("401", "503", ...) and a message.
 */
public class ResultError implements Marshal {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String msg;

    public ResultError() {
    }

    public ResultError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Values are cast to String, so a non-String value under id 1 or 2 throws ClassCastException;
     * any other id is ignored.
     */
    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                code = (String) value;
                break;
            case 2:
                msg = (String) value;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
