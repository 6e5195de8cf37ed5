/*
 * Turns a request parameter object into a string map, a form-encoded body or an order XML. toMap
 * accepts a Map or any object that Gson serialises to a JSON object, and toContent encodes toMap's
 * result. toChinaPayReqXml reads public annotated fields by reflection instead. LinkedHashMap
 * keeps the source order through to the encoded output.
 */
package com.seltadex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 将参数对象（Map或JSON对象）转为请求参数 */
public final class SeltadexSdkObjectParamUtil {
	private SeltadexSdkObjectParamUtil() {
	}

	/** Map原样复制；其他对象按其JSON字段名取值；null得到空map */
	public static Map<String, String> toMap(Object param) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (param instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) param).entrySet()) {
				// Keys go through String.valueOf, so a null key becomes the text null, while a
				// null value becomes an empty string.
				result.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
			}
		} else if (param != null) {
			// Gson omits null fields by default, so they are absent and not empty. A param that
			// serialises to a non-object, such as a plain string, makes getAsJsonObject throw
			// IllegalStateException.
			for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(param).getAsJsonObject().entrySet()) {
				JsonElement value = entry.getValue();
				// Primitives give their raw text, and nested objects and arrays give their JSON
				// text, e.g. {"a":1}.
				result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		return result;
	}

	/** 表单编码的 "k=v&amp;k2=v2" */
	public static String toContent(Object param) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : toMap(param).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder applies form encoding: key a b with value x&y becomes a+b=x%26y.
				sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** 银联插件的订单XML，元素为带 SeltadexSdkDataContentTag 的字段 */
	public static String toChinaPayReqXml(Object param) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">");
		// getFields returns only public fields, inherited ones included, and reflection does not
		// fix their order.
		for (Field field : param.getClass().getFields()) {
			SeltadexSdkDataContentTag tag = field.getAnnotation(SeltadexSdkDataContentTag.class);
			if (tag != null) {
				try {
					Object value = field.get(param);
					// Each value is written as its string form and null as an empty element, e.g.
					// <tag>100</tag> or <tag></tag>.
					sb.append('<').append(tag.value()).append('>').append(value == null ? "" : value).append("</").append(tag.value()).append('>');
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.append("</upomp>").toString();
	}
}
