/*
 * Gson model of the share payload exchanged over the second forum route, with JSON keys fixed by
 * the annotations. It also maps AuthType to and from integer channel codes, and int2Type and
 * type2Int are inverses for the five platforms coded 1 to 5.
 */
package com.soltabex.share;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ShareJsonData {
    @SerializedName("description")
    private String mDescription;//分享描述
    @SerializedName("title")
    private String mTitle;//分享标题
    @SerializedName("url")
    private String mUrl;//分享链接
    @SerializedName("image")
    private String mImage;//分享内容图地址
    /**
     * Channel codes as produced by type2Int. When left null, Gson omits the key and
     * ShareSdkNeutronService.share offers all five platforms.
     */
    @SerializedName("channels")
    private ArrayList<Integer> mChannelList;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public ArrayList<Integer> getChannelList() {
        return mChannelList;
    }

    public void setChannelList(ArrayList<Integer> channelList) {
        this.mChannelList = channelList;
    }

    /**
     * Code 0 and any code outside 1 to 5 map to null; for example, 3 gives TYPE_SINA_WEIBO.
     */
    public static AuthType int2Type(int type) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return AuthType.TYPE_WEIXIN;
            case 2:
                return AuthType.TYPE_WEIXIN_CIRCLE;
            case 3:
                return AuthType.TYPE_SINA_WEIBO;
            case 4:
                return AuthType.TYPE_QQ;
            case 5:
                return AuthType.TYPE_QQ_ZONE;
            default:
                return null;
        }
    }

    /**
     * Any other type gives 0. The argument must not be null, because a switch on a null enum
     * throws NullPointerException.
     */
    public static int type2Int(AuthType type) {
        switch (type) {
            case TYPE_SINA_WEIBO:
                return 3;

            case TYPE_QQ:
                return 4;

            case TYPE_QQ_ZONE:
                return 5;

            case TYPE_WEIXIN:
                return 1;

            case TYPE_WEIXIN_CIRCLE:
                return 2;

            default:
                return 0;
        }
    }
}
