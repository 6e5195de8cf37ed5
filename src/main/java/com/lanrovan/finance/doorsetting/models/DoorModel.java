/*
 * A button label and URL pair, set through decode from field ids 1 and 2; any other id is ignored.
 */
package com.lanrovan.finance.doorsetting.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class DoorModel implements Marshal {

    @FieldId(1) public String buttonName;
    @FieldId(2) public String url;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                buttonName = (String) value;
                break;
            case 2:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
