/*
 * The top of the holdings tree: totals and tips as strings, a list of TypePosition groups that
 * each hold Position rows, and one ShengxibaoBalance and one HuoqibaoBalance. All of it is filled
 * through decode by field ids 1–11, and unknown ids are ignored.
 */
package com.lanrovan.finance.position.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class UserPositions implements Marshal {

    @FieldId(1)
    public String totalIncome;

    @FieldId(2)
    public String totalAsset;

    @FieldId(3)
    public String amountBalance;

    @FieldId(4)
    public List<TypePosition> typePositions;

    @FieldId(5)
    public String oldMd5;

    @FieldId(6)
    public String tips;

    /**
     * syncStatus and dataStatus are Boolean objects, so they stay null rather than false when
     * never decoded.
     */
    @FieldId(7)
    public Boolean syncStatus;

    @FieldId(8)
    public Boolean dataStatus;

    @FieldId(9)
    public ShengxibaoBalance shengxibaoBalance;

    @FieldId(10)
    public HuoqibaoBalance huoqibaoBalance;

    @FieldId(11)
    public String exceptionTips;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                totalIncome = (String) value;
                break;
            case 2:
                totalAsset = (String) value;
                break;
            case 3:
                amountBalance = (String) value;
                break;
            case 4:
                typePositions = (List<TypePosition>) value;
                break;
            case 5:
                oldMd5 = (String) value;
                break;
            case 6:
                tips = (String) value;
                break;
            case 7:
                syncStatus = (Boolean) value;
                break;
            case 8:
                dataStatus = (Boolean) value;
                break;
            case 9:
                // The nested records arrive as objects; decode only casts and stores them, so a
                // value of another type throws ClassCastException.
                shengxibaoBalance = (ShengxibaoBalance) value;
                break;
            case 10:
                huoqibaoBalance = (HuoqibaoBalance) value;
                break;
            case 11:
                exceptionTips = (String) value;
                break;
            default:
                break;
        }
    }
}
