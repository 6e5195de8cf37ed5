package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user likes a thread (api2/like/post_is_like).
 */
public class BBSDetailLikeState {
    public int code;
    public Data data;

    public static class Data {
        @SerializedName("like")
        public boolean liked;
    }
}
