package com.sina.weibo.sdk.api.share;

/** Stand-in for the Sina Weibo SDK, which no registry serves. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
