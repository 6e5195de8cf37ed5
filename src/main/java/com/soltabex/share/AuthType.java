package com.soltabex.share;

import java.io.Serializable;

/**
 * 分享类型
 */
public enum AuthType implements Serializable {
	/**
	 * 新浪微博
	 */
	TYPE_SINA_WEIBO,
	/**
	 * QQ空间
	 */
	TYPE_QQ_ZONE,
	/**
	 * QQ
	 */
	TYPE_QQ,
	/**
	 * 微信
	 */
	TYPE_WEIXIN,
	/**
	 * 微信朋友圈
	 */
	TYPE_WEIXIN_CIRCLE
}
