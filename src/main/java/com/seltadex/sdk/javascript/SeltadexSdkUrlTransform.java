/*
 * Rewrites requests that page script sends through the WebView bridge and returns each one as JSON
 * from SeltadexSdkAjaxParam. Each entry point logs the call and checks isSupportToTransform. It
 * then calls transformURL to swap the placeholder prefix for an environment base URL and adds the
 * query or body that the server expects. The GET and POST paths sign their parameters through
 * SeltadexSdkOAuthHelper. They sign with a token and secret passed inline when present, and
 * otherwise with the data bridge. URLs outside the four prefixes come back with their url and data
 * unchanged.
 */
package com.seltadex.sdk.javascript;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.javascript.param.SeltadexSdkAjaxParam;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;
import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SeltadexSdkUrlTransform {

	private static String LOG_TAG = SeltadexSdkUrlTransform.class.getName();

	/**
	 * Supplies the access token that decides the signing mode, and is handed to the signing
	 * helper.
	 */
	private ISeltadexSdkDataBridge dataBridge;

	/**
	 * Holds the result of hasTokenAndSecretData; the flag is true only when both keys were found.
	 */
	class TokenAndSecret {
		public boolean hasTokenAndSecretData = false;
		public String token = "";
		public String secret = "";

		private TokenAndSecret() {
		}
	}

	public SeltadexSdkUrlTransform(ISeltadexSdkDataBridge dataBridge) {
		super();

		this.dataBridge = dataBridge;
	}

	/**
	 * Lower-cases before comparing, so any letter case of the quick-oauth address matches; such
	 * requests are always signed without the access token.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isQuickOauth(String url) {
		return url.toLowerCase(Locale.CHINA).startsWith(
				"http://smbclient.oauth/quick-oauth.aspx");
	}

	/**
	 * Needs both keys; with only one, it returns the flag false and leaves the map untouched. When
	 * both are present it removes them, so they are neither signed as ordinary parameters nor
	 * sent. Example: {a=1, fund123_oauth_token=t, fund123_oauth_secret=s} returns token t and
	 * secret s and leaves {a=1}.
	 */
	private TokenAndSecret hasTokenAndSecretData(Map<String, String> data) {
		TokenAndSecret rt = new TokenAndSecret();

		rt.hasTokenAndSecretData = false;
		rt.token = "";
		rt.secret = "";

		if (!data.containsKey("fund123_oauth_token")
				|| !data.containsKey("fund123_oauth_secret")) {
			return rt;
		} else {
			rt.hasTokenAndSecretData = true;

			String token = data.get("fund123_oauth_token");
			String secret = data.get("fund123_oauth_secret");

			data.remove("fund123_oauth_token");
			data.remove("fund123_oauth_secret");

			rt.token = token;
			rt.secret = secret;
		}

		return rt;
	}

	private String transformURL(String rawURL, String method) {
		String rt = SeltadexSdkStringUtil.getURI(rawURL);

		if (rawURL.startsWith("https://smbclient.fundapi/")) {
			rt = rt.replace("https://smbclient.fundapi/",
					SeltadexSdkEnv.getFundApiURL());
		} else if (rawURL
				.startsWith("http://smbclient.openapi/")) {
			String methodName = "";

			// Only GET and POST add a segment; other methods and an empty method leave the open
			// API URL with no segment.
			if (!TextUtils.isEmpty(method)) {
				if (method.equalsIgnoreCase("GET"))
					methodName = "get.json/";
				else if (method.equalsIgnoreCase("POST"))
					methodName = "post.json/";
			}

			rt = rt.replace("http://smbclient.openapi/",
					SeltadexSdkEnv.getOpenApiURL() + methodName);
		} else if (rawURL
				.startsWith("http://smbclient.oauth/")) {
			rt = rt.replace("http://smbclient.oauth/",
					SeltadexSdkEnv.getOauthApiURL());
		} else if (rawURL.startsWith("http://smbclient.financialdata/")){
			 rt = rt.replace("http://smbclient.financialdata/", SeltadexSdkEnv.getFinancialDataUrl());
		}

		return rt;
	}

	/**
	 * Must list the same prefixes as transformURL; the match is case-sensitive, unlike
	 * isQuickOauth.
	 */
	private boolean isSupportToTransform(String url) {
		return url
				.startsWith("https://smbclient.fundapi/")
				|| url
						.startsWith("http://smbclient.openapi/")
				|| url
						.startsWith("http://smbclient.oauth/")
			    || url.startsWith("http://smbclient.financialdata/");
	}

	/**
	 * Does no signing; it only rewrites the base and puts client=android plus the consumer in
	 * front of the original query. With an empty query the URL ends in a trailing ampersand.
	 */
	@JavascriptInterface
	public String createFinancialData(String method, String url, String param){
		String logMessage = String.format(Locale.CHINA, "%s => URL:%s Data:%s", method, url, param);
		
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, logMessage);
		
		SeltadexSdkAjaxParam ajaxParam = new SeltadexSdkAjaxParam(url, param);
		
		try{
			if(isSupportToTransform(url)){
				String rawURL = url;
				String processedUrl = transformURL(url, method);
				String signParam = "client=android." + SeltadexSdkEnv.getSdkConsumer() + "&";
				String queryString = SeltadexSdkStringUtil.getQueryString(rawURL);
				
				processedUrl += "?" + signParam + queryString;
				ajaxParam.url = processedUrl;
			}
			// Already true from the constructor; on an exception the untouched url is returned
			// with send still true.
			ajaxParam.send = true;
		}catch(Exception err){
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG, err.toString());
		}
		
		return ajaxParam.toString();
	}
	
	/**
	 * Parses the body parameters into a map and signs them. The signature query goes on the URL,
	 * and the remaining parameters, with any inline token and secret removed, become the body.
	 */
	@JavascriptInterface
	public String createPostData(String url, String param) {
		String logMessage = String.format(Locale.CHINA,
				"POST Data => URL:%s Data:%s", url, param);

		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, logMessage);

		SeltadexSdkAjaxParam ajaxParam = new SeltadexSdkAjaxParam(url, param);
		
		try {
			boolean isQuickLogin = false;

			if (isSupportToTransform(url)) {

				isQuickLogin = isQuickOauth(url);

				String processedUrl = transformURL(url, "POST");
				Map<String, String> signingData = new HashMap<String, String>();

				// Script passes the literal text undefined when it has no data, so that value is
				// treated like an empty body.
				if (!TextUtils.isEmpty(param) && !param.equals("undefined")) {
					SeltadexSdkStringUtil.transformStrToMap(param, signingData);
				}

				TokenAndSecret tas = hasTokenAndSecretData(signingData);
				
				if (tas.hasTokenAndSecretData) {
					// 使用这两条数据进行数据校验
					String token = tas.token;
					String secret = tas.secret;

					ajaxParam.url = String
							.format(	"%s?%s",
									processedUrl,
									SeltadexSdkOAuthHelper.getSignatureQueryStr(
											dataBridge, token, secret,
											processedUrl, "POST", signingData));

					ajaxParam.data = SeltadexSdkObjectParamUtil.toContent(signingData);
				} else {
					// Uses the access token only when the URL is not quick-oauth and the bridge
					// holds a non-empty token.
					boolean useAccessToken = true;
					
					if (isQuickLogin
							|| TextUtils.isEmpty(dataBridge.getAccessToken()))
						useAccessToken = false;
					else {
						useAccessToken = true;
					}

					ajaxParam.url = String
							.format(	"%s?%s",
									processedUrl, SeltadexSdkOAuthHelper
											.getSignatureQueryStr(dataBridge,
													processedUrl, "POST",
													signingData, useAccessToken));
					ajaxParam.data = SeltadexSdkObjectParamUtil.toContent(signingData);
				}
				
				ajaxParam.send = true;
			}
		} catch (Exception err) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG,
					err.toString());
		}

		return ajaxParam.toString();
	}

	@JavascriptInterface
	public String createGetData(String url, String param) {
		String logMessage = String.format(Locale.CHINA,
				"GET Data => URL:%s Data:%s", url, param);

		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LOG_TAG, logMessage);

		SeltadexSdkAjaxParam ajaxParam = new SeltadexSdkAjaxParam(url, param);
		
		try {
			boolean isQuickLogin = false;
			if (isSupportToTransform(url)) {
				isQuickLogin = isQuickOauth(url);

				String rawURL = url;
				String processedUrl = transformURL(url, "GET");
				Map<String, String> signingData = new HashMap<String, String>();
				String queryString = SeltadexSdkStringUtil.getQueryString(rawURL);

				if (!TextUtils.isEmpty(queryString)) {
					SeltadexSdkStringUtil.transformStrToMap(queryString,
							signingData);
				}

				TokenAndSecret tas = hasTokenAndSecretData(signingData);

				if (tas.hasTokenAndSecretData) {
					// 使用这两条数据进行数据校验
					String token = tas.token;
					String secret = tas.secret;

					ajaxParam.url = String
							.format(	"%s?%s",
									processedUrl,
									SeltadexSdkOAuthHelper.getSignatureQueryStr(
											dataBridge, token, secret,
											processedUrl, "GET", signingData));

					// Appends the remaining parameters after the signature query, adding no
					// separator when none are left.
					String queryStr = SeltadexSdkObjectParamUtil.toContent(signingData);
					if (!TextUtils.isEmpty(queryStr))
						ajaxParam.url += "&" + queryStr;
				} else {
					boolean useAccessToken = true;

					if (isQuickLogin
							|| TextUtils.isEmpty(dataBridge.getAccessToken()))
						useAccessToken = false;
					else {
						useAccessToken = true;
					}

					ajaxParam.url = String
							.format(	"%s?%s",
									processedUrl, SeltadexSdkOAuthHelper
											.getSignatureQueryStr(dataBridge,
													processedUrl, "GET",
													signingData, useAccessToken));
					
					String queryStr = SeltadexSdkObjectParamUtil.toContent(signingData);
					if (!TextUtils.isEmpty(queryStr))
						ajaxParam.url += "&" + queryStr;
				}

				// Clears the body, since every parameter now travels in the URL.
				ajaxParam.data = "";
				ajaxParam.send = true;
			}
		} catch (Exception err) {
			SeltadexSdkLogger.getInstance().log(Log.ERROR, LOG_TAG,
					err.toString());
		}

		return ajaxParam.toString();
	}
}
