/*
 * Reply model holding a code and a message under field ids 1 and 2, filled one field at a time
 * through decode.
 */
package com.lanrovan.payment.common.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * A pay service reply: code "0" means yes.
 */
public final class IMobileResponse implements Marshal {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String msg;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Ids other than 1 and 2 are ignored. Each value must already be a String, or the cast
        // throws ClassCastException.
        switch (index) {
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
}
