/*
 * One held product as a set of display texts, colours, a detail link and a ProductTag list,
 * decoded from ids 1–12. TypePosition collects these into named groups, and UserPositions holds
 * those groups.
 */
package com.lanrovan.finance.position.models;

import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class Position implements Marshal {

    @FieldId(1)
    public String productName;

    /**
     * Cast unchecked from the decoded value; element types are not checked here.
     */
    @FieldId(2)
    public List<ProductTag> tags;

    @FieldId(3)
    public String marketValue;

    /**
     * The desc/value pairs and their colour strings (ids 4, 5, 11 and 6, 7, 12) are set
     * independently, so any of them may stay null.
     */
    @FieldId(4)
    public String proInfoDesc;

    @FieldId(5)
    public String proInfoValue;

    @FieldId(6)
    public String incomeDesc;

    @FieldId(7)
    public String incomeValue;

    @FieldId(8)
    public String detailUrl;

    @FieldId(9)
    public String productCode;

    /**
     * typeId is the only numeric field; a non-Integer value makes decode throw ClassCastException.
     */
    @FieldId(10)
    public Integer typeId;

    @FieldId(11)
    public String proInfoColor;

    @FieldId(12)
    public String incomeColor;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                productName = (String) value;
                break;
            case 2:
                tags = (List<ProductTag>) value;
                break;
            case 3:
                marketValue = (String) value;
                break;
            case 4:
                proInfoDesc = (String) value;
                break;
            case 5:
                proInfoValue = (String) value;
                break;
            case 6:
                incomeDesc = (String) value;
                break;
            case 7:
                incomeValue = (String) value;
                break;
            case 8:
                detailUrl = (String) value;
                break;
            case 9:
                productCode = (String) value;
                break;
            case 10:
                typeId = (Integer) value;
                break;
            case 11:
                proInfoColor = (String) value;
                break;
            case 12:
                incomeColor = (String) value;
                break;
            default:
                break;
        }
    }
}
