/*
 * Holds a token and a refresh token and renders them together as one cookie-style string.
 */
package com.lanrovan.android.middleware.ex.vo;

public class KDCookie {

	private String kdToken;
	private String refreshToken;

	public KDCookie(String token, String refreshToken) {
		this.kdToken = token;
		this.refreshToken = refreshToken;
	}

	/**
	 * kdtoken=***;kdrToken=***
	 */
	@Override
	public String toString() {
		// The two pairs are joined by a semicolon with none after the last; a null field is
		// written as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("kdtoken=").append(kdToken).append(";");
		sb.append("kdrToken=").append(refreshToken);
		return sb.toString();
	}
}
