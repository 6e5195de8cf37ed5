/*
 * Talks to the Tencent microblog open API with OAuth-signed requests. Authorization runs in order:
 * getAuthorizeURL fetches a request token once and builds the authorize link, then getAccessToken
 * pulls the six-digit verifier from the callback text and exchanges it for an access token.
 * Posting requires that access step. Every request is signed by getOauthString from the shared
 * mOauthKey, whose token, verifier and callback values the flow updates between steps. HTTP
 * results come back through onHttpResultHandle, which turns a rejected error code into an
 * exception.
 */
package com.soltabex.share.legacy;

import android.content.Context;
import android.os.RemoteException;

import com.soltabex.share.R;
import com.soltabex.share.util.NetWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AuthData;

public class WeiboTencent extends Weibo
{
	private final static String REQUEST_TOKEN_URL = "https://open.t.qq.com/cgi-bin/request_token";
	private final static String ACCESS_URL = "https://open.t.qq.com/cgi-bin/access_token";
	private final static String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/authorize";
	// 发表微博
	private final static String POST_URL = "https://open.t.qq.com/api/t/add";
	private final static String POST_PIC_URL = "https://open.t.qq.com/api/t/add_pic";
	private final static String FRIEND_ADD_URL = "https://open.t.qq.com/api/friends/add";
	private final static String FRIEND_DEL_URL = "https://open.t.qq.com/api/friends/del";
	private final static String FRIEND_CHECK_URL = "https://open.t.qq.com/api/friends/check";
	
	public WeiboTencent(AuthData item) throws RemoteException
	{
		super(item);
		// The callback is the four-character text null, not a null reference, for the
		// request-token step; getAccessToken clears it before the access request is signed.
		mOauthKey.setCallbackUrl("null");
	}
	
	/**
	 * 从回调字符串中获取参数v中的6位授权码
	 * @param callBackString Authorize的回调字符串
	 * @return 授权码，找不到时返回null
	 */
	private String getPinCode(String callBackString)
	{
		// The callback is split on & and each pair on the first = only; a value counts when it
		// contains six digits in a row anywhere, and the whole value is returned, so
		// "a=1&v=123456" gives 123456, "v=1234567" gives 1234567, and "v=12345" gives null.
		if (null != callBackString)
		{
			String[] params = callBackString.split("&");
			if (null != params)
			{
				for (String param : params)
				{
					String[] kv = param.split("=", 2);
					if (null != kv && kv[0].equals("v")
							&& Pattern.compile("[0-9]{6}").matcher(kv[1]).find())
					{
						return kv[1];
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取授权页面链接
	 * 
	 * @return
	 */
	@Override
	public String getAuthorizeURL()
	{
		String authorizeURL = null;
		// 如果没有获取过token，则获取一次，如果已经获取过，则直接构建URL即可
		if (!mHasGotToken)
		{
			// 获取token的URL链接
			String requestURLforToken = REQUEST_TOKEN_URL;

			// The authorize URL below reads the token key from mOauthKey, so this request must run
			// first. The flag is set only when a token key was received, so later calls only rebuild the URL.
			httpGet(requestURLforToken, getOauthString(requestURLforToken, null,
					"GET"), false);

			mHasGotToken = (null != mOauthKey.getTokenKey());
		}

		authorizeURL = AUTHORIZE_URL + "?oauth_token="
				+ mOauthKey.getTokenKey();
		return authorizeURL;
	}
	

	/**
	 * 获取Access_Token
	 * @param callBackString Authorize的返回内容，该函数根据此值获取授权码
	 */
	@Override
	public boolean getAccessToken(String callBackString)
	{
		// This runs until an access token is got. After mHasGotAccess is set, every later call
		// returns false. It also requires the request-token step and both token parts.
		if (!mHasGotAccess && mHasGotToken && (null != mOauthKey.getTokenKey())
				&& (null != mOauthKey.getTokenSecrect()))
		{
			String verifyCode = getPinCode(callBackString);	// 从回调页面中获取授权码
			// 获取授权码不为空，则进行构造
			if (null != verifyCode)
			{
				// The verifier must be set and the callback cleared before signing, because
				// getOauthString reads both from mOauthKey.
				mOauthKey.setVerify(verifyCode);
				mOauthKey.setCallbackUrl(null);
				// 获取access_token
				String accessTokenURL = ACCESS_URL;
				httpGet(accessTokenURL, getOauthString(accessTokenURL, null,
						"GET"), false);

				// As in the request-token step, the flag is set only when a token key was received.
				mHasGotAccess = (null != mOauthKey.getTokenKey());
			}
			else
			{
				return false;
			}
			
			mOauthKey.setCallbackUrl(null);
		}
		else
		{
			return false;
		}
		return mHasGotAccess;
	}
	
	@Override
	public void post(String content, InputStream imageContent) throws Exception
	{
		
		// Both the access flag and the two token parts must be present, otherwise posting throws
		// with a not-linked message.
		if (mHasGotAccess && (mOauthKey.getTokenKey() != null)
                && (mOauthKey.getTokenSecrect() != null))
		{
			// Text-only posts go to the plain endpoint; with an image, the same basic parameters
			// are signed and the stream goes to httpPost for the picture endpoint.
			if(imageContent == null) {
				post(content);
			} else {
				PostParameter[] params = basicParams(content);
				String url = POST_PIC_URL;
				httpPost(url, getOauthString(url, params, "POST"), false, params, imageContent);
			}
		}
		else
		{
			throw new Exception("操作失败, 您还没有关联微博!");
		}
	}

	@Override
	public boolean createFriendship(String uid)
    {
		// The result of httpPost is not read, so this returns true whatever the server answers.
		PostParameter[] param = new PostParameter[] { new PostParameter("format","json"),
				new PostParameter("name", uid),
				new PostParameter("clientip", NetWrapper.getLocalIpAddress())};
		String url = FRIEND_ADD_URL;
		httpPost(url, getOauthString(url, param, "POST"), false, param, null);
    	return true;
    }
	
	@Override
	public boolean destroyFriendship(String uid)
    {
		PostParameter[] param = new PostParameter[] { new PostParameter("format","json"),
				new PostParameter("name", uid)};
		String url = FRIEND_DEL_URL;
		httpPost(url, getOauthString(url, param, "POST"), false, param, null);
    	return true;
    }
	
	@Override
	public boolean isFriend(String sUName)
    {
		PostParameter[] param = new PostParameter[] { new PostParameter("format","json"),
				new PostParameter("names", sUName), new PostParameter("flag", Integer.toString(1)) };
		String url = FRIEND_CHECK_URL;
		// As with the friendship calls, the response is not read and true is returned.
		httpGet(url, getOauthString(url, param, "GET"), false);
		
		return true;
    }
	
	@Override
	public ArrayList<String> getNameOfFriends(int nCountReqd, int nTotle)
    {
		ArrayList<String> arraysName = null;
		
    	return arraysName;
    }
	
	@Override
	public String getUserId()
    {
    	return mOauthKey.getUid();
    }
    
	@Override
    public String getUserNickName()
    {
    	return "";
    }

	@Override
	public String getLanrovanNickName(Context context) {
		return context.getResources().getString(R.string.cs_mentionedLanrovan);
	}

	@Override
	public String getLanrovanMentionedString(Context context) {
		return "@example_user ";
	}
	
	/**
	 * Both post paths pass this one array for the signature and for the request body, so both see
	 * the same values.
	 */
	private PostParameter[] basicParams(String content)
	{
		PostParameter[] params = new PostParameter[] {
				new PostParameter("format", "json"),
				new PostParameter("content", content),
				new PostParameter("clientip", NetWrapper.getLocalIpAddress()) };
		return params;
	}
	
	private String post(String content)
	{
		PostParameter[] params = basicParams(content);
		String url = POST_URL;
		String result = httpPost(url, getOauthString(url, params, "POST"), false, params, null).resultDescription;
		return result;
	}
	
	/**
	 * Copies the parameters into a list, which Oauth.getOauthUrl takes along with every key part
	 * from mOauthKey, and fills oauthHeader; the header text is returned, not the URL, and null is
	 * returned only when getOauthUrl gives null.
	 */
	private String getOauthString(String url, PostParameter[] params,
			String method)
	{
		List<PostParameter> postparams = new ArrayList<PostParameter>();
		if (null != params)
		{
			for (PostParameter param : params)
			{

				postparams.add(param);
			}
		}
		
		// Because mOauthKey is read at call time, whatever token, verifier and callback the flow
		// has set by then is what gets signed.
		OauthKey oauthkey = mOauthKey;
		Oauth oauth = new Oauth();
		
		StringBuffer oauthHeader = new StringBuffer();
		String oauthurl = oauth.getOauthUrl(url, method,
				oauthkey.getCustomKey(), oauthkey.getCustomSecrect(),
				oauthkey.getTokenKey(), oauthkey.getTokenSecrect(),
				oauthkey.getVerify(), oauthkey.getCallbackUrl(), postparams,
				oauthHeader);

		String headerURI = oauthHeader.toString();
		if (null != oauthurl && null != headerURI)
		{
			return (headerURI);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Drops a leading ?, then keeps only pieces containing =; for "?a=1&b&c=3" the result holds
	 * a=1 and c=3, with b skipped.
	 */
	public static List<PostParameter> getQueryParameters(String queryString) {
		if (queryString.startsWith("?")) {
			queryString = queryString.substring(1);
		}
		List<PostParameter> result = new ArrayList<PostParameter>();
		if (queryString != null && !queryString.equals("")) {
			for (String param : queryString.split("&")) {
				if (param != null && !param.equals("") && param.indexOf('=') > -1) {
					String[] kv = param.split("=");
					result.add(new PostParameter(kv[0], kv[1]));
				} 
			}
		}
		return result;	
	}
	
	/**
	 * 处理http请求返回的内容
	 * @param statusCode
	 * @param content
	 */
	@Override
	protected boolean onHttpResultHandle(int statusCode, String content) throws Exception
	{
		boolean bOk = false;
		// Only status 200 is inspected; a 200 whose body carries a rejected error code throws,
		// while any other status returns false without parsing.
		if(200 == statusCode) {
			showErrorInfo(content);
			bOk = true;
		}

		return bOk;
	}
	

	private TencentResult parseResult(String content)
	{
		TencentResult oResult = null;
		
		if (null != content)
		{
			oResult = new TencentResult();
		
			try
			{
				// Any JSONException, from malformed text or a key that getInt or getString cannot
				// read, makes the result null, which showErrorInfo treats as no error.
				JSONTokener jsonParser = new JSONTokener(content);
				JSONObject json = new JSONObject(jsonParser);
				oResult.ret = json.getInt("ret");
				oResult.errorCode = json.getInt("errcode");
				if (Integer.MIN_VALUE == oResult.errorCode)
				{
					oResult.errorCode = json.getInt("Errcode");
				}
				oResult.msg = json.getString("msg");
				if (null == oResult.msg)
				{
					oResult.msg = json.getString("Msg");
				}
			}
			catch(JSONException e)
			{
				oResult = null;
			}
		}
		
		return oResult;
	}
	
	/**
	 * 显示请求返回的错误信息
	 * @param content 需要显示的内容
	 */
	private void showErrorInfo(String content) throws Exception
	{
		TencentResult oResult = parseResult(content);
		if (null != oResult)
		{
			// 这些错误码不作为失败处理
			switch(oResult.errorCode)
		    {
		    // Codes 0 and 80103 pass; any other, for example 3, throws an Exception whose message
		    // is the response msg.
		    case 0:
		    case 80103:
		    	break;
		    default:
		    	throw new Exception(oResult.msg);
		    }
		}
	}
	
	class TencentResult
	{
		int ret;
		String msg;
		String openid;
		int errorCode;
		
		/**
		 * Integer.MIN_VALUE marks fields not yet read; parseResult never sets openid.
		 */
		TencentResult()
		{
			ret = Integer.MIN_VALUE;
			msg = null;
			openid = null;
			errorCode = Integer.MIN_VALUE;
		}
	}
}
