/*
 * Holds a token and a refresh token and renders them as one cookie string through toString.
 */
package com.lanrovan.wacwebview.vo;

/**
 * 拼接为cookie字符串的token
 */
public class KDCookie {
    //token
    private String kdToken;

    //refreshToken
    private String kdrToken;

    public KDCookie(String token, String refreshToken) {
        kdToken = token;
        kdrToken = refreshToken;
    }

    @Override
    public String toString() {
        // With token "a" and refresh token "b" this yields kdtoken=a;kdrToken=b, and a null value
        // appears as the text null.
        return new StringBuilder().append("kdtoken=").append(kdToken).append(";")
                .append("kdrToken=").append(kdrToken).toString();
    }
}
