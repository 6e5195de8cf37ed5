/*
 * Signs requests with OAuth 1.0 HMAC-SHA1. getOauthUrl is the entry point: it appends the protocol
 * parameters to the caller's list, and generateSignatureBase sorts them and builds the
 * METHOD&url&params base string. generateSignature then keys an HMAC with the encoded consumer and
 * token secrets. The encoded parameter string and the signature end up in the caller's
 * oauthHeaderContainer. The timestamp comes from a blocking HTTP call to a remote clock and falls
 * back to the device clock.
 */
package com.soltabex.share.legacy;

import android.util.Log;

import com.soltabex.share.util.NetWrapper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Oauth {
	public static final String OAuthQParameterPrefix = "oauth_";
	/**
	 * This is the value sent as oauth_signature_method; HMACSHA1SignatureType is the Mac
	 * algorithm-name form of the same method.
	 */
	public static final String HMACSHA1SignatureType_TEXT = "HMAC-SHA1";
	public static final String OAuthVersionKey = "oauth_version";
	public static final String OAuthSignatureMethodKey = "oauth_signature_method";
	public static final String OAuthTimestampKey = "oauth_timestamp";
	public static final String OAuthNonceKey = "oauth_nonce";
	public static final String OAuthCallbackKey = "oauth_callback";
	public static final String OAuthConsumerKeyKey = "oauth_consumer_key";
	public static final String HMACSHA1SignatureType = "HmacSHA1";
	public static final String OAuthVersion = "1.0";
	private Random random = new Random();
	public static final String OAuthSignatureKey = "oauth_signature";
	public static final String oAauthVerifier="oauth_verifier";
	public static final String OAuthTokenSecretKey = "oauth_token_secret";
	public static final String OAuthTokenKey = "oauth_token";
	public String getOauthUrl(String baseUrl, String httpMethod,
			String oauthConsumerKey, String oauthConsumerSecret,
			String oauthToken, String oauthTokenSecret,
			String oauthVerify, String oauthCallback,
			List<PostParameter> otherParms, StringBuffer oauthHeaderContainer) {

		// The query is added only so the URL parses with it. The normalised URL built later keeps
		// only scheme, host, port and path, so the query never reaches the signature through the
		// URL.
		String otherParamsStr = normalizeRequestParameters(otherParms);
		if(otherParamsStr != null && !otherParamsStr.equals("")) {
			baseUrl = baseUrl + "?" + otherParamsStr;
		}

		URL url = null;
		try {
			url = new URL(baseUrl);
		} catch (MalformedURLException e) {
			Log.e("shareapp",  "URL parse error:" + e.getLocalizedMessage() ) ;
		}
		String nonce = generateNonce();
		String timeStamp = generateTimeStamp();

		// These additions change the caller's list, which is also what gets sorted and signed. The
		// caller should pass a fresh list for each call, or oauth_ entries from earlier calls are
		// signed again.
		otherParms.add(new PostParameter(OAuthVersionKey, OAuthVersion));
		otherParms.add(new PostParameter(OAuthNonceKey, nonce));
		otherParms.add(new PostParameter(OAuthTimestampKey, timeStamp));
		otherParms.add(new PostParameter(OAuthSignatureMethodKey, HMACSHA1SignatureType_TEXT));
		otherParms.add(new PostParameter(OAuthConsumerKeyKey, oauthConsumerKey));

		if(oauthToken != null && !oauthToken.equals("")) {
			otherParms.add(new PostParameter(OAuthTokenKey, oauthToken));
		}

		if(oauthVerify != null && !oauthVerify.equals("")){
			otherParms.add(new PostParameter(oAauthVerifier, oauthVerify));
		}

		if(oauthCallback != null && !oauthCallback.equals("")) {
			otherParms.add(new PostParameter(OAuthCallbackKey, oauthCallback));
		}
		List<PostParameter> params = otherParms;

		StringBuffer normalizedUrl = new StringBuffer();
		// generateSignature writes the sorted, encoded parameter string into oauthHeaderContainer,
		// so the signature must be appended after it; the container then reads like
		// a=1&b=2&oauth_signature=...
		String signature = generateSignature(url, oauthConsumerSecret,
				oauthTokenSecret, httpMethod, params, normalizedUrl,
				oauthHeaderContainer);

		oauthHeaderContainer.append("&" + OAuthSignatureKey + "=");
		oauthHeaderContainer.append(encode(signature));

		return normalizedUrl.toString();
	}

	/**
	 * Joins pairs as name=value with & between them and no escaping; an empty list gives an empty
	 * string.
	 */
	private String normalizeRequestParameters(List<PostParameter> params) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0, j = params.size(); i < j; i++) {
			PostParameter param = params.get(i);
			buf.append(param.mName).append("=").append(param.mValue);
			if (i < j - 1) {
				buf.append("&");
			}
		}
		return buf.toString();
	}

	/**
	 * Blocks the calling thread, with a 60 s timeout. The body must be epoch milliseconds:
	 * "1234567890123" becomes "1234567890" seconds. A non-numeric body throws
	 * NumberFormatException, which the outer catch turns into the local clock; non-200 statuses
	 * and network errors also fall back to the local clock.
	 */
	public static String generateTimeStamp() {
		long result = 0;
		StringBuilder sb = new StringBuilder(50);
		sb.append("http://").append("www.shareapp.example").append("/hibrid/now.jsp");
		HttpPost request = new HttpPost(sb.toString());
		HttpParams params = request.getParams();
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(60000));
		boolean responseSuccess = false;
		try {
			// falls back to the local clock when the server time cannot be read
			HttpResponse httpResponse = NetWrapper.setupNewHttpConnetion(URI.create("http://www.shareapp.example"), request, 60000);
			responseSuccess = httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
			if (responseSuccess){
				try{
					HttpEntity httpEntity = httpResponse.getEntity();
					String aString = EntityUtils.toString(httpEntity, "UTF-8");
					result = Long.valueOf(aString.trim()).longValue();
				} catch (ParseException e) {
					result = System.currentTimeMillis();
				}
			}else{
				result = System.currentTimeMillis();
			}
		} catch (Exception e) {
			result = System.currentTimeMillis();
		}
		return String.valueOf(result / 1000);
	}

	private String generateNonce() {
		// nextInt(9876599) gives 0..9876598, so the nonce is always between 123400 and 9999998,
		// six or seven digits.
		int n = random.nextInt(9876599);
		return String.valueOf(n + 123400);
	}

	/**
	 * Turns URLEncoder's form encoding into the percent-encoding that OAuth signs: "a b*~" comes
	 * out of URLEncoder as "a+b*%7E" and leaves here as "a%20b%2A~".
	 */
	public static String encode(String original) {
		String ret = null;
		try {
			ret = URLEncoder.encode(original, "UTF-8");
		} catch (UnsupportedEncodingException ignore) {
		}

		StringBuffer buf = new StringBuffer(ret.length());
		for (int i = 0; i < ret.length(); i++) {
			char currentChar = ret.charAt(i);
			if (currentChar == '*') {
				buf.append("%2A");
			} else if (currentChar == '+') {
				buf.append("%20");
			} else if (currentChar == '%' && i + 1 < ret.length()
					&& ret.charAt(i + 1) == '7' && ret.charAt(i + 2) == 'E') {
				buf.append('~');
				i += 2;
			} else {
				buf.append(currentChar);
			}
		}
		return buf.toString();
	}

	private String generateSignature(URL url, String oauthConsumerSecret,
			String oauthTokenSecret, String httpMethod,
			List<PostParameter> params, StringBuffer normalizedUrlContainer,
			StringBuffer signatureBaseStringContainer) {


		String signatureBaseString = generateSignatureBase(url, httpMethod,
				params, normalizedUrlContainer, signatureBaseStringContainer);

		byte[] byteHMAC = null;
		Mac mac;
		try
		{
			mac = javax.crypto.Mac.getInstance("HmacSHA1");

			StringBuilder oauthSignature = new StringBuilder();
			// The key is the encoded consumer secret, '&', then the encoded token secret; without
			// a token secret it ends in '&', as in "cs&".
			oauthSignature.append(encode(oauthConsumerSecret)).append("&");
			if (oauthTokenSecret != null && !oauthTokenSecret.equals("")) {
				oauthSignature.append(encode(oauthTokenSecret));
			} else {
				oauthSignature.append("");
			}
			SecretKeySpec spec = new SecretKeySpec(oauthSignature.toString().getBytes("US-ASCII"), "HmacSHA1");

			mac.init(spec);
			// The base string is fully percent-encoded by this point, so converting it to US-ASCII
			// bytes loses nothing.
			byte[] text = signatureBaseString.getBytes("US-ASCII");
			byteHMAC = mac.doFinal(text);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        return BASE64Encoder.encode(byteHMAC);
	}

	private String generateSignatureBase(URL url, String httpMethod,
			List<PostParameter> params, StringBuffer normalizedUrlContainer,
			StringBuffer signatureBaseStringContainer) {

		// Sorts in place by PostParameter's ordering, so the caller's list is reordered too.
		Collections.sort(params);

		normalizedUrlContainer.append(url.getProtocol());
		normalizedUrlContainer.append("://");
		normalizedUrlContainer.append(url.getHost());
		// The port is written only when the URL names one explicitly, since getPort gives -1
		// otherwise; the query is left out.
		if (url.getProtocol().equals("http")
				|| url.getProtocol().equals("https")) {
			if (url.getPort() != -1) {
				normalizedUrlContainer.append(":");
				normalizedUrlContainer.append(url.getPort());
			}
		}
		normalizedUrlContainer.append(url.getPath());
		signatureBaseStringContainer.append(formEncodeParameters(params));
		StringBuffer signatureBaseString = new StringBuffer();
		signatureBaseString.append(httpMethod.toUpperCase()).append("&");
		signatureBaseString.append(encode(normalizedUrlContainer.toString()))
				.append("&");
		signatureBaseString.append(encode(signatureBaseStringContainer
				.toString()));
		return signatureBaseString.toString();
	}

	private String formEncodeParameters(List<PostParameter> params) {

		// Values are encoded into new PostParameter objects, so the sorted originals keep their
		// raw values; names are not encoded.
		List<PostParameter> encodedParams = new ArrayList<PostParameter>();
		for (PostParameter param : params) {
			encodedParams.add(new PostParameter(param.mName, encode(param.mValue)));
		}
		return normalizeRequestParameters(encodedParams);
	}

}
