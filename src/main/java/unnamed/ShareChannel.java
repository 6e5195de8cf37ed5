package unnamed;

import java.io.Serializable;

/**
 * 分享渠道定义
 */
public enum ShareChannel implements Serializable {

    /**
     * 新浪微博
     */
    TYPE_SINA_WEIBO,

    /**
     * QQ空间
     */
    TYPE_QQ_ZONE,

    /**
     * QQ分享
     */
    TYPE_QQ,

    /**
     * 微信分享
     */
    TYPE_WEIXIN,

    /**
     * 微信--朋友圈
     */
    TYPE_WEIXIN_CIRCLE
}
