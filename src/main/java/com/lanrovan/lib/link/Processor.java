package com.lanrovan.lib.link;

import android.content.Context;

import com.lanrovan.lib.link.result.ResultData;

/**
 * Scheme routing keeps the returned result, while action routing discards it.
 */
public interface Processor
{
	/**
	 * 处理页面链接
	 * @param context   context
	 * @param url       url
	 * @param data      data
	 * @return  result
	 */
	ResultData process(Context context, String url, Object data);
}
