/*
 * A balance record with Integer flags isOpen, autoShift and show plus five amount strings, set by
 * decode from field ids 1–8; unknown ids are ignored and a null value clears the field.
 */
package com.lanrovan.finance.position.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class ShengxibaoBalance implements Marshal {

    @FieldId(1)
    public Integer isOpen;

    @FieldId(2)
    public Integer autoShift;

    @FieldId(3)
    public String amountBalance;

    @FieldId(4)
    public String yestardayIncome;

    @FieldId(5)
    public String totalIncome;

    @FieldId(6)
    public String confirmedAmount;

    @FieldId(7)
    public String unConfirmedAmount;

    /**
     * show has id 8 here but id 1 in HuoqibaoBalance: ids are per class, so each decode switch has
     * to match its own annotations.
     */
    @FieldId(8)
    public Integer show;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                isOpen = (Integer) value;
                break;
            case 2:
                autoShift = (Integer) value;
                break;
            case 3:
                amountBalance = (String) value;
                break;
            case 4:
                yestardayIncome = (String) value;
                break;
            case 5:
                totalIncome = (String) value;
                break;
            case 6:
                confirmedAmount = (String) value;
                break;
            case 7:
                unConfirmedAmount = (String) value;
                break;
            case 8:
                show = (Integer) value;
                break;
            default:
                break;
        }
    }
}
