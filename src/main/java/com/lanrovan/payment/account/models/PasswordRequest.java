/*
 * Carries an access token under field id 1, so the idl layer can marshal it and rebuild it through
 * decode.
 */
package com.lanrovan.payment.account.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * Asks whether the user has set a pay password.
 */
public final class PasswordRequest implements Marshal {
    @FieldId(1)
    public String accessToken;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Unknown field ids are ignored rather than causing a failure; the id 1 value must be a
        // String.
        switch (index) {
            case 1:
                accessToken = (String) value;
                break;
            default:
                break;
        }
    }
}
