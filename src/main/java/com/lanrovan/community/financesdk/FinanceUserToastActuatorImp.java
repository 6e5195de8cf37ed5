/*
 * Passes each finance SDK toast message unchanged to the BBS toast helper.
 */
package com.lanrovan.community.financesdk;

import com.jalvotra.financessdk.open.UserToast;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;

public class FinanceUserToastActuatorImp implements UserToast {
    @Override
    public void showToast(String message) {
        BBSToastGenerator.showToast( message);
    }
}
