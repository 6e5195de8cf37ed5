/*
 * Client for the v2 endpoints under BASIC_URL: it reads the user id, nickname, follow state and
 * friend list with GET requests and posts statuses and follow changes with POST, passing the
 * access token as a parameter. The user id is cached in mUserId and several calls fetch it first,
 * so one call can make two requests. Error codes in JSON bodies become exceptions through
 * onHttpResultHandle. getAuthorizeURL and getAccessToken just return null and false.
 */
package com.soltabex.share.legacy;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.soltabex.share.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthData;

public class WeiboSina extends Weibo{

	private static final String BASIC_URL = "https://api.weibo.com/2";

	/** 发布一条新微博（纯文本） */
	private static final String UPDATE_STATUS_URL = BASIC_URL + "/statuses/update.json";
	/**
	 * Posts with an image go to this separate upload host.
	 */
	private static final String UPLOAD_STATUS_URL = "https://upload.api.weibo.com/2/statuses/upload.json";

	/** 获取当前登录用户的用户id */
	private static final String ACCOUNT_GET_UID_URL = BASIC_URL + "/account/get_uid.json";

	/** 根据用户ID获取用户信息 */
	private static final String USERINFO_URL = BASIC_URL + "/users/show.json";

	/** 获取两个用户之间的关注关系 */
	private static final String FRIENDSHIP_SHOW_URL = BASIC_URL + "/friendships/show.json";
	/** 关注 */
	private static final String FRIENDSHIP_CREATE_URL = BASIC_URL + "/friendships/create.json";
	/** 取消关注 */
	private static final String FRIENDSHIP_DESTROY_URL = BASIC_URL + "/friendships/destroy.json";
	
	/** 获取用户关注的用户列表 */
	private static final String FRIENDSHIP_SHOW_FRIENDS = BASIC_URL + "/friendships/friends.json";
	
	private static final String FRIENDSHIP_URL = BASIC_URL + "/friendships";
		
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	
	/**
	 * Starts from the AuthData uid; filled by getUserId when empty.
	 */
	private String mUserId;
	
	public WeiboSina(AuthData data) throws RemoteException {
		super(data);
		mUserId = data.getUid();
	}

	@Override
	public String getAuthorizeURL() {
		return null;
	}

	@Override
	public boolean getAccessToken(String verifier) {
		return false;
	}

	@Override
	public boolean createFriendship(String name) throws JSONException {
		// When isFriend is already true, returns true without posting.
		if(!isFriend(name)){
			
			return friendShip(true,name);
		}
		return true;
	}

	@Override
	public boolean destroyFriendship(String name) throws JSONException {
		// Likewise returns true without posting when isFriend is false.
		if(isFriend(name)){
			return friendShip(false,name);
		}
		return true;
	}

	@Override
	public boolean isFriend(String name) throws JSONException {
		boolean result = false;
		
		// getUserId may make its own request first; httpGet with isOauth2 false appends this
		// string to the URL path.
		String str = "access_token=" + getToken()+"&target_id="+name+"&source_id="+getUserId();
		HttpResult hr = httpGet(FRIENDSHIP_SHOW_URL, str, false);
		JSONObject json = new JSONObject(hr.resultDescription);
		JSONObject target = json.optJSONObject("target");
		// The target's followed_by flag; false when the field is absent.
		result = target.optBoolean("followed_by");
		return result;
	}

	@Override
	public String getUserId() throws JSONException {
		// A missing uid caches "", which TextUtils.isEmpty treats as unset, so the next call asks
		// again.
		if(!TextUtils.isEmpty(mUserId)){
			return mUserId;
		}
		final String str = "access_token=" + getToken();
		HttpResult hr = httpGet(ACCOUNT_GET_UID_URL, str, false);
		JSONObject json = new JSONObject(hr.resultDescription);
		mUserId = json.optString("uid");
		return mUserId;
	}

	@Override
	public String getUserNickName() throws JSONException {
		// Can cost two GETs when the user id is not cached yet.
		final String str = "access_token=" + getToken() + "&uid=" + getUserId();
		HttpResult hr = httpGet(USERINFO_URL, str, false);
		JSONObject json = new JSONObject(hr.resultDescription);
		return json.optString("screen_name");
	}

	@Override
	public String getLanrovanNickName(Context context) {
		return context.getResources().getString(R.string.cs_mentionedLanrovan);
	}

	@Override
	public String getLanrovanMentionedString(Context context) {
		return context.getResources().getString(R.string.cs_mentionedLanrovan);
	}

	@Override
	public void post(String str, InputStream inputStream) throws Exception {
		// Needs the token from AuthData; otherwise fails with a fixed message and makes no
		// request.
		if (mHasGotAccess && mOauthKey.getTokenKey() != null) {

			String updateURL = UPDATE_STATUS_URL;
			// A stream switches the endpoint and, inside httpPost, turns the body into multipart.
			if (inputStream != null) {
				updateURL = UPLOAD_STATUS_URL;
			}

			PostParameter[] postParams = { new PostParameter("status", str), new PostParameter("access_token", getToken()), };
			httpPost(updateURL, postParams, inputStream);
		} else {
			throw new Exception("操作失败, 您还没有关联微博!");
		}
	}

	private boolean friendShip(boolean isFollow,String name) {
		boolean result = false;
		// Returns false without a request when unauthorized or when the name is null or empty;
		// returns true only on HTTP 200.
		if (mHasGotAccess && name != null && !name.equals("")) {
			String url = isFollow? FRIENDSHIP_CREATE_URL : FRIENDSHIP_DESTROY_URL;			 
			PostParameter[] params = { new PostParameter("uid", name), new PostParameter("access_token", getToken() ) };

			HttpResult hr = httpPost(url, params, null);
			if (hr.resultCode == HttpStatus.SC_OK) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected boolean onHttpResultHandle(int statuscode,
			String resultDescription) throws Exception {
		
		// Always returns true or throws, so the base class branch that throws the body never fires
		// here; a non-200 reply without error_code is accepted.
		String err = showErrorInfo(resultDescription);
		if (err != null && err.length() > 0) {
			throw new Exception(err);
		}

		return true;
	}

	private String showErrorInfo(String json) {
		if (json == null) {
			return null;
		}
		JSONObject jo = null;
		int error_code = 0;
		try {
			jo = new JSONObject(json);
			error_code = jo.optInt("error_code");
		} catch (Exception e) {
			Log.e("WeiboSina", "error : " + (e.getMessage() == null ? "null" : e.getMessage()));
		}

		// A body that fails to parse, or that has error_code 0 or none, counts as no error.
		if (jo != null && error_code != 0) {
			switch (error_code) {
			case 20019:
			case 20017:
			case 20111:
				return "您已经分享过了, 无需重复分享!";
			case 20005:
				return "图片类型不符, 请更换! 只支持JPG、PNG、GIF类型的图片";
			case 20006:
				return "图片太大, 请更换!";
			case 21314:
			case 21315:
			case 21316:
			case 21317:
			case 21327:
				// This group also notifies the token-expired listener before returning its
				// message.
				if (getOnTokenExpiredListener() != null) {
					getOnTokenExpiredListener().onTokenExpired();
				}
				return "微博授权已失效, 请重新授权!";
			}

			// Other codes use the body's error text; an absent field gives "", which
			// onHttpResultHandle treats as no error.
			return jo.optString("error");
		}

		return null;
	}

	@Override
	public ArrayList<String> getNameOfFriends(int offset, int limit)
			throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		
		// cursor is offset and count is limit - offset, e.g. offset 20 and limit 50 give count 30.
		String str = "access_token=" + getToken()+"&cursor=" + offset+"&count=" + (limit - offset)+"&uid=" + getUserId();
		HttpResult hr = httpGet(FRIENDSHIP_SHOW_FRIENDS, str, false);
		JSONObject json = new JSONObject(hr.resultDescription);
		// getJSONArray and getString throw JSONException when users or any screen_name is missing.
		JSONArray jsonUsers = json.getJSONArray("users");
		
		for (int i = 0; i < jsonUsers.length(); i++) {
			JSONObject obj = jsonUsers.getJSONObject(i);
			list.add(obj.getString("screen_name"));
		}
		
		return list;
	}

}
