/*
 * Carries the user's account as a Marshal object in both directions, sent by bindUserAccount and
 * returned by queryUserAccount. Each field is packed under its @FieldId and set back by decode
 * through the case with the same number.
 */
package com.lanrovan.finance.useraccount.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * The user's real-name account: name, ID card, phone and email with their verification flags.
 */
public final class UserAccountModel implements Marshal {
    @FieldId(1)
    public String realName;
    @FieldId(2)
    public String idNo;
    @FieldId(3)
    public String mobile;
    @FieldId(4)
    public String email;
    @FieldId(5)
    public Integer verify;
    @FieldId(6)
    public Integer mobileVerify;
    @FieldId(7)
    public Integer emailVerify;
    @FieldId(8)
    public Boolean bind;
    @FieldId(9)
    public String checkCode;

    /**
     * Fields whose ids are absent stay null, so the three verify flags and bind have no default;
     * an unknown id is skipped, and a value of the wrong class throws ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                realName = (String) value;
                break;
            case 2:
                idNo = (String) value;
                break;
            case 3:
                mobile = (String) value;
                break;
            case 4:
                email = (String) value;
                break;
            case 5:
                verify = (Integer) value;
                break;
            case 6:
                mobileVerify = (Integer) value;
                break;
            case 7:
                emailVerify = (Integer) value;
                break;
            case 8:
                bind = (Boolean) value;
                break;
            case 9:
                checkCode = (String) value;
                break;
            default:
                break;
        }
    }
}
