/*
 * Holds two red-dot flags that arrive as a Marshal object, field ids 1 and 2 matching decode's
 * cases.
 */
package com.lanrovan.finance.reddot.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * Which red dots the finance pages show.
 */
public final class RedDotResult implements Marshal {
    @FieldId(1)
    public Boolean couponShow;
    @FieldId(2)
    public Boolean invitationShow;

    /**
     * A flag whose id never arrives stays null, so readers must allow for null as well as false.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                couponShow = (Boolean) value;
                break;
            case 2:
                invitationShow = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
