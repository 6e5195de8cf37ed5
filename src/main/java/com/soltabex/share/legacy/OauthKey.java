/*
 * Holds OAuth consumer and token credentials, a verifier, a callback and a uid in a mutable
 * object. toString and parseStringToOauthKey convert it to and from a &-joined key=value string.
 * Both use the oauth_signature name for the consumer secret, so they match each other. The uid is
 * never written or read by either.
 */
package com.soltabex.share.legacy;

public class OauthKey {

	private String mCustomKey;

	private String mCustomSecrect;

	private String mTokenKey;

	private String mTokenSecrect;

	private String mVerify;

	private String mCallbackUrl;

	private String mUid;

	public String getCustomKey() {
		return mCustomKey;
	}

	public void setCustomKey(String oauth_key) {
		this.mCustomKey = oauth_key;
	}

	public String getCustomSecrect() {
		return mCustomSecrect;
	}

	public void setCustomSecrect(String oauth_secrect) {
		this.mCustomSecrect = oauth_secrect;
	}

	public String getTokenKey() {
		return mTokenKey;
	}

	public void setTokenKey(String mTokenKey) {
		this.mTokenKey = mTokenKey;
	}

	public String getTokenSecrect() {
		return mTokenSecrect;
	}

	public void setTokenSecrect(String mTokenSecrect) {
		this.mTokenSecrect = mTokenSecrect;
	}

	public String getVerify() {
		return mVerify;
	}

	public void setVerify(String mVerify) {
		this.mVerify = mVerify;
	}

	public String getCallbackUrl() {
		return mCallbackUrl;
	}

	public void setCallbackUrl(String mCallbackUrl) {
		this.mCallbackUrl = mCallbackUrl;
	}

	public String getUid() {
		if (mUid != null) {

			return mUid;
		}
		return null;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	/**
	 * Fills this object and returns it; null or empty input returns null and changes nothing.
	 * Names it does not know, and fields missing from the string, leave the current values alone.
	 */
	public OauthKey parseStringToOauthKey(String str) {
		if (str == null || str.equals("")) {
			return null;
		}

		String[] keyvalues = str.split("&");
		for (String keyvalue : keyvalues) {
			String[] _key = null;

			if (keyvalue != null && keyvalue.length() > 0) {

				// Splitting without a limit keeps only the text up to a second '=':
				// "oauth_token=ab=c" stores "ab", and "oauth_token=" yields one part and is
				// skipped.
				_key = keyvalue.split("=");
			}
			if (_key != null && _key.length > 1) {

				if (Oauth.OAuthConsumerKeyKey.equals(_key[0])) {
					mCustomKey = _key[1];
				} else if (Oauth.OAuthSignatureKey.equals(_key[0])) {
					mCustomSecrect = _key[1];
				} else if (Oauth.OAuthTokenKey.equals(_key[0])) {
					mTokenKey = _key[1];
				} else if (Oauth.OAuthTokenSecretKey.equals(_key[0])) {

					mTokenSecrect = _key[1];
				} else if (Oauth.oAauthVerifier.equals(_key[0])) {

					mVerify = _key[1];
				} else if (Oauth.OAuthCallbackKey.equals(_key[0])) {
					mCallbackUrl = _key[1];
				}
			}
		}

		return this;
	}

	@Override
	public String toString() {
		// Unset fields print as the text null, which parsing reads back as the string "null". The
		// output ends with a trailing '&', which parsing ignores as an empty piece.
		StringBuilder result = new StringBuilder();

		result.append(Oauth.OAuthConsumerKeyKey);
		result.append("=");
		result.append(mCustomKey);
		result.append("&");

		result.append(Oauth.OAuthSignatureKey);
		result.append("=");
		result.append(mCustomSecrect);
		result.append("&");

		result.append(Oauth.OAuthTokenKey);
		result.append("=");
		result.append(mTokenKey);
		result.append("&");

		result.append(Oauth.OAuthTokenSecretKey);
		result.append("=");
		result.append(mTokenSecrect);
		result.append("&");

		result.append(Oauth.oAauthVerifier);
		result.append("=");
		result.append(mVerify);
		result.append("&");

		result.append(Oauth.OAuthCallbackKey);
		result.append("=");
		result.append(mCallbackUrl);
		result.append("&");
		return result.toString();
	}
}
