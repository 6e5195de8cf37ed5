/*
 * Holds one user's uid, nickname, head image URL and auth URL and name as public fields.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

@Keep public class BBSParamsForAtUser {
    public int uid;
    public String nickName;

    public String headImgUrl;
    public String authUrl;
    public String authName;
}
