/*
 * A popup entry with id, name, link and scenarios, filled through decode from field ids 1–4;
 * unknown ids change nothing.
 */
package com.lanrovan.finance.popupwin.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class PopupWinModel implements Marshal {
    @FieldId(1) public Integer id;
    @FieldId(2) public String name;
    @FieldId(3) public String linkUrl;
    @FieldId(4) public Integer scenarios;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                // this. is needed because the parameter id shadows the field of the same name.
                this.id = (Integer) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                linkUrl = (String) value;
                break;
            case 4:
                scenarios = (Integer) value;
                break;
            default:
                break;
        }
    }
}
