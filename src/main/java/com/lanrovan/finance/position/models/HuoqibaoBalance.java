/*
 * A balance record with two Integer flags and three string amounts, each set by decode from its
 * @FieldId. Ids other than 1–5 fall through to default and change nothing.
 */
package com.lanrovan.finance.position.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class HuoqibaoBalance implements Marshal {

    @FieldId(1)
    public Integer show;

    @FieldId(2)
    public Integer isOpen;

    @FieldId(3)
    public String expectYearRate;

    /**
     * Amounts and the rate are kept as strings, so no numeric parsing happens here.
     */
    @FieldId(4)
    public String amountBalance;

    @FieldId(5)
    public String yesterdayIncome;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                show = (Integer) value;
                break;
            case 2:
                isOpen = (Integer) value;
                break;
            case 3:
                expectYearRate = (String) value;
                break;
            case 4:
                amountBalance = (String) value;
                break;
            case 5:
                yesterdayIncome = (String) value;
                break;
            default:
                break;
        }
    }
}
