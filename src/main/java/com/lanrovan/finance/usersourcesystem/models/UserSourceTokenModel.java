/*
 * Carries one partner-system token pair, tagged by sourceSystem and account, as a Marshal object
 * packed by @FieldId and read back through decode.
 */
package com.lanrovan.finance.usersourcesystem.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * The user's token at a partner system (sourceSystem 101: the fund trading SDK).
 */
public final class UserSourceTokenModel implements Marshal {
    @FieldId(1)
    public Integer sourceSystem;
    @FieldId(2)
    public String sourceAccount;
    @FieldId(3)
    public String token;
    @FieldId(4)
    public String refreshToken;

    /**
     * Only ids 1 to 4 set a field; others are ignored, and an absent id leaves its field null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                sourceSystem = (Integer) value;
                break;
            case 2:
                sourceAccount = (String) value;
                break;
            case 3:
                token = (String) value;
                break;
            case 4:
                refreshToken = (String) value;
                break;
            default:
                break;
        }
    }
}
