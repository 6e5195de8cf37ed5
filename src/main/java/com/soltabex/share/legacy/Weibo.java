/*
 * Base for the share-service clients: it keeps the app key, secret and token in an OauthKey,
 * builds GET and POST requests and runs every response through one result check. createWeibo picks
 * a subclass by AuthData type. Each request goes through NetWrapper with only scheme and host as
 * the base URI. The status code and UTF-8 body go into an HttpResult, then handleHttpResult may
 * store token fields and lets the subclass accept or reject the response. Failures leave the
 * request methods as the original Throwable, unchecked.
 */
package com.soltabex.share.legacy;

import android.content.Context;
import android.os.RemoteException;

import com.soltabex.share.util.NetWrapper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import unnamed.AuthData;

public abstract class Weibo {
	/**
	 * Connection timeout in milliseconds (60,000), passed to NetWrapper for every GET and POST.
	 */
	public static final int TIMEOUT_CONNECTION = 60 * 1000;
	public static final int RETRY_COUNT = 3;
	public static final int TIMEOUT_READ = 5000;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public final static int MAX_FILE_SIZE_SUPPORTED = 5 * 1024 * 1024;// 设置可上传的最大图片

	private OnTokenExpiredListener mOnTokenExpiredListener;

	/**
	 * Both flags are set together only in the constructor, when AuthData already carries a token
	 * key; while either is false, handleHttpResult parses token fields out of 200 responses.
	 */
	protected boolean mHasGotToken = false;
	protected boolean mHasGotAccess = false;
	/**
	 * Holds the app key and secret and, once known, the token key, token secret and uid.
	 */
	protected OauthKey mOauthKey = new OauthKey();

	protected AuthData mData;

	public void setOnTokenExpiredListener(
			OnTokenExpiredListener onTokenExpiredListener) {
		mOnTokenExpiredListener = onTokenExpiredListener;
	}

	public OnTokenExpiredListener getOnTokenExpiredListener() {
		return mOnTokenExpiredListener;
	}

	static public final int WEIBO_TYPE_SINA = 1;

	public static final int WEIBO_TYPE_TENCENT = 2;
	public static final int QQ_ZONE = 6;
	public static final int QQ_IM = 8;
	public static final int WEIXIN_LOGIN = 12;

	/**
	 * Returns null for null data, a negative type, any type without a case here (QQ_IM,
	 * WEIXIN_LOGIN and others) or a RemoteException from a constructor, which is only printed.
	 */
	static public Weibo createWeibo(AuthData data) {
		Weibo weibo = null;
		try {
			if (data != null && data.getType() >= 0) {
				switch (data.getType()) {
				case QQ_ZONE:
					weibo = new QQZone(data);
					break;
				case WEIBO_TYPE_TENCENT:
					weibo = new WeiboTencent(data);
					break;
				case WEIBO_TYPE_SINA:
					weibo = new WeiboSina(data);
					break;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return weibo;
	}

	/**
	 * Copies the app key and secret; a non-empty token key also brings its secret and marks the
	 * client authorized, otherwise getToken and getTokenSecret return null.
	 */
	protected Weibo(AuthData data) throws RemoteException {
		mData = data;
		mOauthKey.setCustomKey(data.getCustomKey());
		mOauthKey.setCustomSecrect(data.getCustomSecret());
		if (data.getTokenKey() != null && data.getTokenKey().length() > 0) {
			mOauthKey.setTokenKey(data.getTokenKey());
			mOauthKey.setTokenSecrect(data.getTokenSecret());
			mHasGotToken = true;
			mHasGotAccess = true;
		}
		
	}

	public AuthData getData() {
		return mData;
	}

	public boolean hasAccessToken() {
		return mHasGotAccess;
	}

	public String getToken() {
		return hasAccessToken() ? mOauthKey.getTokenKey() : null;
	}

	public String getTokenSecret() {
		return hasAccessToken() ? mOauthKey.getTokenSecrect() : null;
	}

	public abstract String getAuthorizeURL() throws RemoteException;

	public abstract boolean getAccessToken(final String verifier)
			throws RemoteException;

	public abstract boolean createFriendship(final String name)
			throws JSONException;

	public abstract boolean destroyFriendship(final String name)
			throws JSONException;

	public abstract boolean isFriend(final String name) throws JSONException;

	public abstract String getUserId() throws JSONException;

	public abstract String getUserNickName() throws JSONException;

	public abstract String getLanrovanNickName(Context context);

	public abstract String getLanrovanMentionedString(Context context);

	public abstract void post(String status, InputStream imageFile)
			throws Exception;

	public abstract ArrayList<String> getNameOfFriends(int offset, int limit)
			throws JSONException;

	protected abstract boolean onHttpResultHandle(int statuscode,
			String resultDescription) throws Exception;

	/**
	 * Joins name=value pairs with &, each side URL-encoded as UTF-8: [(status, "a b"),
	 * (access_token, "t")] gives status=a+b&access_token=t, and an empty array gives "". The catch
	 * is never reached because every Java platform supports UTF-8.
	 */
	protected static final String encodeParameters(PostParameter[] postParams) {
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < postParams.length; j++) {
			if (j != 0) {
				buf.append("&");
			}
			try {
				buf.append(URLEncoder.encode(postParams[j].mName, "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(postParams[j].mValue, "UTF-8"));
			} catch (UnsupportedEncodingException neverHappen) {
			}
		}

		return buf.toString();
	}

	protected final HttpResult httpGet(final String url, String urlHeader,
			boolean isOauth2) {
		HttpResult hr;

		URI uri;
		try {
			uri = new URI(url);
			String basicURI = uri.getScheme() + "://" + uri.getHost();
			hr = new HttpResult(this);

			HttpGet httpGet = null;
			if (isOauth2) {
				httpGet = new HttpGet(url);
				httpGet.setHeader("Authorization", urlHeader);
			} else {// oauth1
				String urlPath = uri.getPath();
				httpGet = new HttpGet(urlPath + "?" + urlHeader);
			}

			HttpResponse httpResponse = NetWrapper.setupNewHttpConnetion(
					URI.create(basicURI), httpGet, TIMEOUT_CONNECTION);
			hr.resultCode = httpResponse.getStatusLine().getStatusCode();
			hr.resultDescription = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);

			// May throw from the body check; the catch below passes that exception on unchanged.
			handleHttpResult(hr.resultCode, hr.resultDescription);
		} catch (Throwable e) {
			throw rethrow(e);
		}
		return hr;
	}

	protected final HttpResult httpPost(String url, PostParameter[] postParams,
			InputStream imageFileStream) {
		// Posts to the full URL with no auth header; any parameters go in the body.
		return httpPost(url, postParams, imageFileStream, new HttpPost(url));
	}

	protected final HttpResult httpPost(final String url, final String header,
			boolean isOuth2, PostParameter[] postParams,
			InputStream imageFileStream) {
		HttpResult hr;
		try {
			// A null or empty header falls back to the plain full-URL post.
			if (header == null || header.equals("")) {
				hr = httpPost(url, postParams, imageFileStream);
			} else {
				URI u = new URI(url);
				HttpPost httpPost = null;
				if (isOuth2) {
					// Both branches give a path-only request line; the host comes from the base
					// URI that the private overload builds from url.
					httpPost = new HttpPost(u.getPath());
					httpPost.setHeader("Authorization", header);
				} else {
					String urlPath = u.getPath();
					httpPost = new HttpPost(urlPath + "?" + header);
				}
				hr = httpPost(url, postParams, imageFileStream, httpPost);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}

		return hr;
	}

	private HttpResult httpPost(String url, PostParameter[] postParams,
			InputStream imageFileStream, HttpPost httpPost) {
		HttpResult hr;
		try {
			URI u = new URI(url);
			String basicURI = u.getScheme() + "://" + u.getHost();
			hr = new HttpResult(this);

			httpPost.setHeader("Charset", "UTF-8");
			httpPost.setHeader("Connection", "Keep-Alive");

			// Without a stream the body is the URL-encoded parameters, or empty when postParams is
			// null; with a stream the parameters and image go into a MultipartEntity instead.
			if (imageFileStream == null) {
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				if (null != postParams) {
					byte[] bytes = encodeParameters(postParams).getBytes(
							"UTF-8");
					ByteArrayEntity postContent = new ByteArrayEntity(bytes);

					httpPost.setEntity(postContent);
				}
			} else {
				MultipartEntity httpEntity = new MultipartEntity(
						imageFileStream, postParams);
				httpPost.setEntity(httpEntity);
			}

			HttpResponse httpResponse = NetWrapper.setupNewHttpConnetion(
					URI.create(basicURI), httpPost, TIMEOUT_CONNECTION);
			hr.resultCode = httpResponse.getStatusLine().getStatusCode();
			hr.resultDescription = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);

			handleHttpResult(hr.resultCode, hr.resultDescription);
		} catch (Throwable e) {
			throw rethrow(e);
		}
		return hr;
	}
	
	/**
	 * Copies into a new mutable list sized to the array; an empty array gives an empty list.
	 */
	protected static List<PostParameter> toParamList(
			PostParameter[] postParameters) {
		List<PostParameter> paramList = new ArrayList<PostParameter>(
				postParameters.length);
		paramList.addAll(Arrays.asList(postParameters));
		return paramList;
	}

	/**
	 * Returns the trimmed value of the first entry starting with pre=, or null; the added = keeps
	 * pre oauth_token from matching oauth_token_secret=x.
	 */
	protected final String getParameter(String[] str, String pre) {
		String parameter = null;
		for (String aStr : str) {
			if (aStr.startsWith(pre + "=")) {
				parameter = aStr.split("=")[1].trim();
				break;
			}
		}
		return parameter;
	}

	/**
	 * When onHttpResultHandle returns false, a non-null body becomes the exception message; with a
	 * null body the response is accepted.
	 */
	protected void handleHttpResult(int statusCode, String resultDescription)
			throws Exception {
		if (200 == statusCode) {
			if (resultDescription != null && (!mHasGotToken || !mHasGotAccess)) {// 尚未授权时，从返回结果中保存 oauth_token 等参数
				// The body is read as key=value pairs joined by &; fields that are not found are
				// stored as null.
				String[] str = resultDescription.split("&");
				mOauthKey.setTokenKey(getParameter(str, "oauth_token"));
				mOauthKey.setTokenSecrect(getParameter(str, "oauth_token_secret"));
				mOauthKey.setUid(getParameter(str, "name"));
			}
		}

		if (onHttpResultHandle(statusCode, resultDescription)) {
			// ok
		} else if (resultDescription != null) {
			throw new Exception(resultDescription);
		}

	}

	// 打包异常的方法
	private static <T extends Throwable> RuntimeException rethrow(Throwable thr)
			throws T {
		// The unchecked cast lets any Throwable, checked or not, leave unchanged and unwrapped
		// without a throws clause; the RuntimeException return type only lets callers write throw
		// rethrow(e).
		throw (T) thr;
	}
	
	
}
