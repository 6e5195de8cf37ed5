/*
 * Checks a phone number only for being non-empty and exactly 11 characters long, showing a toast
 * with the matching message on failure. Characters are not checked, so any 11-character string
 * passes.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.text.TextUtils;

import com.jalvotra.financessdk.R;

/**
 * 手机校验工具类
 */
public class PhoneValidator {

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            JalvotraFundEnv.getUserToast().showToast(JalvotraFundEnv
                    .getAppContext().getString(R.string.fin_sdk_emptyPhone));
            return false;
        }
        if (phone.length() != 11) {
            JalvotraFundEnv.getUserToast().showToast(JalvotraFundEnv
                    .getAppContext().getString(R.string.fin_sdk_invalidPhone));
            return false;
        }
        return true;
    }

}
