/*
 * Holds a notice's text, a page URL and a Long expires value, each set by decode according to its
 * @FieldId index.
 */
package com.lanrovan.finance.wcbswitch.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class ActivityNoticeModel implements Marshal {

    @FieldId(1)
    public String content;
    @FieldId(2)
    public String pageUrl;
    @FieldId(3)
    public Long expires;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                content = (String) value;
                break;
            case 2:
                pageUrl = (String) value;
                break;
            case 3:
                // expires must arrive as a Long; this class fixes no unit for it.
                expires = (Long) value;
                break;
            default:
                break;
        }
    }
}
