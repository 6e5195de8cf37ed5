/*
 * Holds a user's identity and contact details with binding and verification status as public
 * fields that other code fills in; toString joins every field into one line.
 */
package com.jalvotra.financessdk.data;

public class AuthInfoResult {

    public String realName;         //真实姓名
    public String idNo;             //身份证号
    public String mobile;           //手机号
    public String email;            //邮箱
    public boolean isBind;          //是否已绑定
    /**
     * mobileVerify and emailVerify are int status codes whose values are not interpreted in this
     * class.
     */
    public int mobileVerify;        //手机认证状态
    public int emailVerify;         //邮箱认证状态

    @Override
    public String toString() {
        return "Fund123AuthInfoResult{" +
                ", realName=" + realName +
                ", idNo=" + idNo +
                ", mobile=" + mobile +
                ", email=" + email +
                ", isBind=" + isBind +
                ", mobileVerify=" + mobileVerify +
                ", emailVerify=" + emailVerify +
                '}';
    }

}
