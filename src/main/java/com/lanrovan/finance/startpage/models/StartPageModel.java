/*
 * Holds one start-page entry: an integer id, a name, an image URL and a link URL, each assigned by
 * decode when the index equals its @FieldId.
 */
package com.lanrovan.finance.startpage.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class StartPageModel implements Marshal {

    @FieldId(1)
    public Integer id;
    @FieldId(2)
    public String pageName;
    @FieldId(3)
    public String imgUrl;
    @FieldId(4)
    public String linkUrl;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // id requires an Integer; a Long value throws ClassCastException, and null clears
                // the field.
                id = (Integer) value;
                break;
            case 2:
                pageName = (String) value;
                break;
            case 3:
                imgUrl = (String) value;
                break;
            case 4:
                linkUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
