/*
 * Turns a response body into a TakePictureResult by reading the bytes as UTF-8 text; its finish
 * callback does nothing with the outcome.
 */
package com.jalvotra.financessdk.mode.remote.handle;

import java.io.IOException;

public class TakePictureResponseHandle extends ResponseHandleSimple<TakePictureResponseHandle.TakePictureResult> {
    /**
     * One result object is reused: every decode overwrites its content and returns that same
     * instance.
     */
    private TakePictureResult result = new TakePictureResult();


    @Override
    public TakePictureResult parseResponse(byte[] data) throws IOException {
        return decodeText(data);
    }

    /**
     * 解析响应结果
     */
    public TakePictureResult decodeText(byte[] bytes) throws IOException {
        // Null or zero-length input gives empty content rather than null.
        if (bytes == null || bytes.length < 1) {
            result.content = "";
            return result;
        }
        String txt = new String(bytes, "UTF-8");
        result.content = txt;
        return result;
    }

    /**
     * 执行完毕
     */
    @Override
    public void onFinish(boolean isCancel, boolean isSuccess, TakePictureResult result, String errMsg) {

    }

    public class TakePictureResult {

        public String content;
    }

}
