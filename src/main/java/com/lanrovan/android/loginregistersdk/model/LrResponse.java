/*
 * Base class for the account server replies. parseJson fills code and error, and subclasses call
 * it first and then read their own fields. parseHeaders is an empty hook that subclasses override
 * to read HTTP headers, as LrLoginResp does.
 */
package com.lanrovan.android.loginregistersdk.model;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LrResponse {

	/**
	 * 业务返回码
	 * 0 表示成功，其他表示错误
	 */
	public int code;
	
	/**
	 * 错误信息
	 */
	public String error;
	
	public LrResponse(){
		// Starts as a failure, so a response that is never parsed reports isSuccess false.
		code = -1;
		error = "";
	}
	
	/**
	 * 判断返回是否成功
	 * @return code 是0 ,返回true,否则返回false
	 */
	public boolean isSuccess(){
		return code == 0;
	}
	
	/**
	 * 解析生成Object对象
	 */
	public void parseJson(JSONObject jsonObject) {
		try {
			code = jsonObject.getInt("code");
			// optString gives an empty string when error is absent.
			error = jsonObject.optString("error");
		} catch (JSONException ex) {
			// A missing or non-integer code counts as a parse failure.
			code = -1;
			error = LrApplication.getContext().getString(R.string.lr_parse_error);
		}
	}

	/**
	 * 从网络response中解析头信息
	 */
	public void parseHeaders(Map<String, String> resHeaders) {
		
		
	}
}
