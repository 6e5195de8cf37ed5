/*
 * Reads a user's authorization result from the event map: tokens, contact details, identity, bank
 * data and account flags. Several getters accept two key names, checking an older key first and a
 * newer one as a fallback, so either naming gives the same result. Absent keys yield an empty
 * string, false or 0.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

/**
 * 用户授权事件的参数
 * <p>事件相关参数被解析为如下属性字段：</p>
 * <blockquote>
 * <pre>
 *  1. accessToken——访问令牌
 *  2. accessTokenSecret——访问密钥
 *  3. email——电子邮件
 *  4. phoneNum——手机号码
 *  5. riskAbility——风险等级
 *  6. newAccount——是否为新注册用户
 *  7. realName——用户真实姓名
 *  8. idNumber——用户身份证号码
 *  9. userName——用户名
 *  10. userId——用户ID
 *  11. bankCard——用户银行卡号
 *  12. bankName——用户银行名称
 * </pre>
 * </blockquote>
 */
@SuppressWarnings("WeakerAccess")
public class SeltadexSdkAuthorizedEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 235234234L;

    public SeltadexSdkAuthorizedEventArgs(Map<String, String> entries) {
        super(entries);
    }

    /**
     * 用户的访问令牌
     * @return 用户的访问令牌
     */
    public String getAccessToken() {
        // Checks authorizedToken first, then tokenKey. If both are present, authorizedToken wins;
        // if neither is, the result is empty. Both keys are looked up on every call, because the
        // fallback is computed as an argument.
        return getValue("authorizedToken", getValue("tokenKey", ""));
    }

    /**
     * 用户的电子邮箱
     * @return 用户的电子邮箱
     */
    public String getEmailAddr() {
        // Same two-key pattern: emailAddr is checked before email.
        return getValue("emailAddr", getValue("email", ""));
    }

    /**
     * 用户的手机号码
     * @return 用户的手机号码
     */
    public String getMobile() {
        // mobile takes precedence over phoneNum.
        return getValue("mobile", getValue("phoneNum", ""));
    }

    /**
     * 用户的ID
     * @return 用户的ID
     */
    public int getUserId() {
        // A missing userId parses the default "0" to 0. A present value that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(getValue("userId", "0"));
    }

    /**
     * 用户的风险评分
     * @return 用户的风险评分
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public String getRiskAbility() {
        // Still readable although deprecated; returns an empty string when riskAbility is absent.
        return getValue("riskAbility", "");
    }

    /**
     * 用户的访问密钥
     * @return 用户的访问密钥
     */
    public String getAccessTokenSecret() {
        // Only the tokenSecret key is read; there is no older fallback key.
        return getValue("tokenSecret", "");
    }

    /**
     * 返回用户是否为新注册用户
     * @return 为true时，用户是新注册用户，反之，用户为之前已经注册过的用户
     */
    public boolean isNewAccount() {
        // A missing newAccount passes the text false to the conversion.
        return SeltadexSdkStringUtil.toBoolean(getValue("newAccount", "false"));
    }

    /**
     * 返回用户身份证真实姓名
     * @return 用户身份证真实姓名
     */
    public String getRealName() {
        return getValue("realName", "");
    }

    /**
     * 返回用户身份证号码
     * @return 用户身份证号码
     */
    public String getIdNumber() {
        // userIDcard is preferred over idNumber.
        return getValue("userIDcard", getValue("idNumber", ""));
    }

    /**
     * 返回用户银行卡号码
     * @return 用户银行卡号码
     */
    public String getBankCard() {
        // bankCard is preferred over bankCardNo.
        return getValue("bankCard", getValue("bankCardNo", ""));
    }

    /**
     * 返回银行流水号
     * @return 银行流水号
     */
    @SuppressWarnings({"WeakerAccess", "DeprecatedIsStillUsed"})
    @Deprecated
    public String getBankSerial() {
        return getValue("bankSerial", "");
    }

    /**
     * 返回用户名
     * @return 用户名
     */
    public String getUserName() {
        return getValue("userName", "");
    }

    /**
     * 返回用户银行名称
     * @return 用户银行名称
     */
    public String getBankName() {
        return getValue("bankName", "");
    }

    /**
     * The deprecated keys are the older names. Where a getter also has a newer key under the new
     * tags, it looks up the older one first.
     */
    @Deprecated
    private static final String Mobile = "mobile";
    @Deprecated
    private static final String UserIDcard = "userIDcard";
    @Deprecated
    private static final String BankCard = "bankCard";
    @Deprecated
    private static final String BankSerial = "bankSerial";
    @Deprecated
    private static final String NewAccount = "newAccount";
    @Deprecated
    private static final String AuthorizedToken = "authorizedToken";
    @Deprecated
    private static final String RiskAbility = "riskAbility";
    @Deprecated
    private static final String EmailAddr = "emailAddr";
    private static final String BankName = "bankName";

    // new tags
    private static final String TokenKey = "tokenKey";
    private static final String PhoneNum = "phoneNum";
    private static final String Email = "email";
    private static final String BankCardNo = "bankCardNo";
    private static final String IdNumber = "idNumber";
    private static final String UserName = "userName";
    private static final String UserId = "userId";
    private static final String RealName = "realName";
    private static final String TokenSecret = "tokenSecret";
}
