/*
 * Copies selected account fields from an AccountInfoResponse; nickname receives the mobile number,
 * or an empty string when there is none, and detail receives the response's nickName.
 */
package unnamed;

import android.text.TextUtils;

public class UserSummary {
    private boolean enabled;
    private boolean hasNickname;

    private String detail;
    private String nickname;

    public UserSummary(AccountInfoResponse response) {
        enabled = response.activePass;
        // True only when SMS is active and a mobile number is present.
        hasNickname = response.activeSms && !TextUtils.isEmpty(response.mobNum);
        nickname = TextUtils.isEmpty(response.mobNum) ? "" : response.mobNum;
        detail = response.nickName;
    }
}
