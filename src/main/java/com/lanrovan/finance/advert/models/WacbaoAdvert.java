/*
 * Holds one advert entry, filled field by field through decode, where each numeric id matches the
 * @FieldId on the field it sets. Ids outside 1–9 are ignored, a null value clears the field, and a
 * value of another type throws ClassCastException from the cast.
 */
package com.lanrovan.finance.advert.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class WacbaoAdvert implements Marshal {

    @FieldId(1) public String advertName;
    @FieldId(2) public String advertImgUrl;
    @FieldId(3) public String advertLinkUrl;
    /**
     * The times and order number are Integer objects, so they stay null when never decoded.
     */
    @FieldId(4) public Integer advertStartTime;
    @FieldId(5) public Integer advertEndTime;
    @FieldId(6) public Integer orderNum;
    @FieldId(7) public String supportPlatform;
    @FieldId(8) public String bgColor;
    @FieldId(9) public Integer advertId;

    @Override
    public void decode(int id, Object value) {
        // Each case must match the @FieldId numbers above; renumbering one side alone sends values
        // to the wrong field.
        switch (id) {
            case 1:
                advertName = (String) value;
                break;
            case 2:
                advertImgUrl = (String) value;
                break;
            case 3:
                advertLinkUrl = (String) value;
                break;
            case 4:
                advertStartTime = (Integer) value;
                break;
            case 5:
                advertEndTime = (Integer) value;
                break;
            case 6:
                orderNum = (Integer) value;
                break;
            case 7:
                supportPlatform = (String) value;
                break;
            case 8:
                bgColor = (String) value;
                break;
            case 9:
                advertId = (Integer) value;
                break;
            default:
                break;
        }
    }
}
