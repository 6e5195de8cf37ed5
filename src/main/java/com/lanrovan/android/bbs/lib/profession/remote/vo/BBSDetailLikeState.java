/*
 * Holds the parsed like-state response; @SerializedName binds the JSON key "like" to the field
 * liked, and code and data to their same-named fields.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user likes a thread (api2/like/post_is_like): like only when code is 0; any other
 * code yields false.
 */
public class BBSDetailLikeState {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("like")
        public boolean liked;

    }
}
