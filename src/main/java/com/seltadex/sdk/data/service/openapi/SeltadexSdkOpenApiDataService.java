/*
 * Sends OpenApi GET and POST requests whose server, resource path, result bean type, array flag
 * and user-level flag come from the SeltadexSdkOpenApiDataRequestTag annotation on the concrete
 * subclass, read once in the constructor. get and post build the address with getRequestURL,
 * append the OAuth signature query from SeltadexSdkOAuthHelper and send the bean's fields as
 * parameters, with this object as the response handler. onSuccess parses the body with Gson into
 * the annotated bean and passes it to the callback. Failures and parse errors become numeric codes
 * that HandleError forwards to the callback's onGetError.
 */
package com.seltadex.sdk.data.service.openapi;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.annotation.SeltadexSdkOpenApiDataRequestTag;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.ext.data.bean.SeltadexSdkCodeMessageBean;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.oauth.SeltadexSdkOAuthHelper;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import com.google.gson.Gson;

/**
 * OpenApi 数据服务，请求地址、资源和返回对象由 SeltadexSdkOpenApiDataRequestTag 注解配置
 */
public abstract class SeltadexSdkOpenApiDataService extends SeltadexSdkOpenApiDataServiceBase {

	private final static String LogTag = SeltadexSdkOpenApiDataService.class.getName();
	/**
	 * Wraps the bridge given to the constructor and is passed to the signature helper on every
	 * request.
	 */
	private SeltadexSdkDataBridgeProxy mDataBridgeProxy;
	/**
	 * 请求地址
	 */
	private String serverAddr = null;
	/**
	 * 请求资源
	 */
	private String requestUri = null;

	/**
	 * 返回对象
	 */
	private Class<?> beanClass = null;

	/**
	 * 返回的Bean对象是否数组
	 */
	private boolean isArrayBean = false;

	/**
	 * 是否需要授权
	 */
	private boolean mIsUserLevel = false;

	public SeltadexSdkOpenApiDataService(Context context, ISeltadexSdkDataBridge dataBridge) {
		super(context);
		mDataBridgeProxy = new SeltadexSdkDataBridgeProxy(dataBridge);
		init();
	}

	/**
	 * Without a SeltadexSdkOpenApiDataRequestTag annotation, serverAddr, requestUri and beanClass
	 * stay null. getRequestURL then throws a NullPointerException on the null resource URI.
	 */
	private void init() {
		SeltadexSdkOpenApiDataRequestTag cls = getClass().getAnnotation(SeltadexSdkOpenApiDataRequestTag.class);
		if (cls != null) {
			switch (cls.serviceType()) {
			// 1: MyFund 服务
			case 1:
				serverAddr = SeltadexSdkEnv.getMyFundOpenApi();
				break;
			// Any serviceType other than 1 uses the general OpenApi address.
			default:
				serverAddr = SeltadexSdkEnv.getOpenApiURL();
				break;
			}

			requestUri = cls.uri();
			setUserLevel(cls.userLevel());
			beanClass = cls.bean();
			isArrayBean = cls.isArrayBean();
		}
	}

	/**
	 * 是否需要用户登陆
	 * 
	 * @return
	 */
	protected boolean isUserLevel() {
		return mIsUserLevel;
	}

	protected void setUserLevel(boolean userLevel) {
		mIsUserLevel = userLevel;
	}

	protected String getApiURL(String addr) {
		return new StringBuilder(String.valueOf(serverAddr)).append(addr).toString();
	}

	protected String getResouceURI() {
		return requestUri;
	}

	@Override
	protected String getRequestURL(String addr) {
		StringBuilder url = new StringBuilder();
		String apiurl = getApiURL(addr);
		String resourceURI = getResouceURI();
		// Only one trailing slash is removed and a slash is added only when the resource lacks
		// one, so serverAddr "base/" with uri "fund/list" gives "base/get.json/fund/list".
		url.append(apiurl.endsWith("/") ? apiurl.substring(0, apiurl.length() - 1) : apiurl);
		if (!resourceURI.startsWith("/"))
			url.append("/");
		url.append(resourceURI);

		return url.toString();
	}

	@Override
	public void get(Object reqbean) {
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "GET =>" + getResouceURI());
		String reqURL = getRequestURL("get.json/");
		// The signature is built over the URL before any query, together with the method, the bean
		// and the user-level flag from the annotation.
		String signiture = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridgeProxy, reqURL, "GET", reqbean, isUserLevel());

		StringBuilder reqstr = new StringBuilder();
		reqstr.append(reqURL);
		// A "?" is added only when the URL does not already end with one, so it is never doubled
		// before the signature.
		if (!reqURL.endsWith("?"))
			reqstr.append("?");
		reqstr.append(signiture);
		String reqOAuth = reqstr.toString();

		if (reqbean != null) {
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "param =>" + SeltadexSdkObjectParamUtil.toContent(reqbean));
		}
		if (reqbean != null) {
			// The bean is turned into a field map by SeltadexSdkObjectParamUtil and sent as
			// request parameters after the signature query.
			RequestParams params = new RequestParams(SeltadexSdkObjectParamUtil.toMap(reqbean));
			getAsyncHttpClient().get(getContext(), reqOAuth, params, this);
		} else {
			getAsyncHttpClient().get(getContext(), reqOAuth, this);
		}
	}

	@Override
	public void post(Object reqbean) {
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "GET =>" + getResouceURI());
		String reqURL = getRequestURL("post.json/");
		String signiture = SeltadexSdkOAuthHelper.getSignatureQueryStr(mDataBridgeProxy, reqURL, "POST", reqbean, isUserLevel());
		StringBuilder reqstr = new StringBuilder();
		reqstr.append(reqURL);
		if (!reqURL.endsWith("?"))
			reqstr.append("?");
		reqstr.append(signiture);
		String reqOAuth = reqstr.toString();

		if (reqbean != null) {
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "param =>" + SeltadexSdkObjectParamUtil.toContent(reqbean));
		}
		if (reqbean != null) {
			RequestParams params = new RequestParams(SeltadexSdkObjectParamUtil.toMap(reqbean));
			// With a bean, its fields go form-encoded in the body while the signature stays in the
			// URL query.
			getAsyncHttpClient().post(getContext(), reqOAuth, null, params, "application/x-www-form-urlencoded", this);

		} else {
			getAsyncHttpClient().post(getContext(), reqOAuth, null, this);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "content =>" + content);
			// With no callback set, the body is only logged and never parsed.
			if (getCallBack() != null) {
				// 数组结果包装成对象后再解析
				if (isArrayBean) {
					// A JSON array such as [1,2] becomes {"datatable":[1,2]}, so Gson fills
					// beanClass only through a field matched to the name datatable.
					content = String.format("{\"datatable\":%s}", content);
				}
				Object backBean = new Gson().fromJson(content, beanClass);
				getCallBack().onGetData(backBean, this);
			}
		} catch (Exception e) {
			// Exceptions from Gson and from the callback's onGetData both reach the callback as
			// error -100.
			HandleError(-100, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		try {
			// Codes used: the HTTP status for HttpResponseException, -97 for a socket timeout, -96
			// for a connect timeout and -98 for anything else.
			int errorId = -98;

			if (error instanceof HttpResponseException) {
				errorId = ((HttpResponseException) error).getStatusCode();
			} else if (error instanceof SocketTimeoutException) {
				errorId = -97;
			} else if (error instanceof ConnectTimeoutException) {
				errorId = -96;
			}

			String errorMsg = responseBody != null ? new String(responseBody) : null;
			// A missing body is reported as an empty message, not null.
			HandleError(errorId, errorMsg == null ? "" : errorMsg, error);
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
		} catch (Exception e) {
			// An exception while mapping the error is only logged, so the callback may not hear of
			// the failure.
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
		}

	}

	public void HandleError(int errorCode, String errorMsg, Throwable t) {
		try {
			// Exceptions thrown by onGetError are logged here and do not propagate into the HTTP
			// library's callback.
			if (getCallBack() != null)
				getCallBack().onGetError(errorCode, errorMsg, t, this);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}

	/**
	 * get code,message from json
	 * 
	 * @param json
	 */
	public static SeltadexSdkCodeMessageBean getCodeMessage(String json) {
		// Returns null when the text cannot be parsed, and also for null input, which Gson maps to
		// null.
		SeltadexSdkCodeMessageBean bean = null;
		try {
			bean = new Gson().fromJson(json, SeltadexSdkCodeMessageBean.class);
		} catch (Exception e) {
		}
		return bean;
	}

}
