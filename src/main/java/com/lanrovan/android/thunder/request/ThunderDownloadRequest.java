/*
 * Describes one download: the source URL, where the finished file goes, whether interrupted
 * progress may be resumed, a retry limit that starts at 10, and a callback. A Builder starts
 * either empty or from a field-by-field copy of an existing request. Its setters write into that
 * one instance, and build hands the same instance back. The request manager uses the copy path to
 * give a task its own instance, whose callback it can replace without touching the caller's
 * request.
 */
package com.lanrovan.android.thunder.request;

/**
 * 下载请求
 */
public class ThunderDownloadRequest {
    /**
     * 下载资源的url,此url是最终定位资源的url
     */
    private String downloadUrl;
    /**
     * 资源的最终目标路径
     */
    private String destinationPath;
    /**
     * 是否需要可恢复的模式进行下载
     * 可恢复的模式指:当网络断开后,重新连接网络后会继续之前的下载进度,而非重新下载
     */
    private boolean resumable;
    /**
     * 最大重试次数,默认为10次
     */
    private int retryCount = 10;
    /**
     * 下载回调
     */
    private Callback callback;

    /**
     * Nothing is validated here; empty or duplicate values are only rejected when the request is
     * submitted.
     */
    public static class Builder{
        private ThunderDownloadRequest request;

        public Builder downloadUrl(String downloadURL){
            request.downloadUrl = downloadURL;
            return this;
        }

        public Builder destinationPath(String destinationPath){
            request.destinationPath = destinationPath;
            return this;
        }

        public Builder resumable(boolean resumable){
            request.resumable = resumable;
            return this;
        }

        public Builder retryCount(int retryCount){
            request.retryCount = retryCount;
            return this;
        }

        public Builder callback(Callback callback){
            request.callback = callback;
            return this;
        }

        public Builder(){
            request = new ThunderDownloadRequest();
        }

        public Builder(ThunderDownloadRequest request){
            // Works on a copy, so later setter calls leave the caller's object unchanged.
            this.request = new ThunderDownloadRequest(request);
        }

        public ThunderDownloadRequest build(){
            // Returns the instance the setters wrote to, not a fresh copy, so a setter called
            // after build still changes it.
            return request;
        }
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * 获取下载的url
     */
    public String getDownloadUrl(){
        return downloadUrl;
    }

    /**
     * 获取资源的最终目标路径
     */
    public String getDestinationPath(){
        return destinationPath;
    }

    public ThunderDownloadRequest(){

    }

    public ThunderDownloadRequest(ThunderDownloadRequest request){
        // Copies all five fields; the callback is shared by reference, not duplicated.
        downloadUrl = request.downloadUrl;
        destinationPath = request.destinationPath;
        resumable = request.resumable;
        retryCount = request.retryCount;
        callback = request.callback;
    }
    /**
     * 如果为可恢复模式,则此任务为可恢复模式
     * 否则为普通模式
     */
    public boolean isResumable(){return resumable;}

    /**
     *  获取最大重试次数
     */
    public int getRetryCount(){return retryCount;}

    /**
     * 获取下载回调
     * 如果从未设置过回调,则返回一个空实现的Callback
     */
    public Callback getCallback(){
        // When no callback was set, a fresh no-op is built on each call, so callers can notify
        // without a null check.
        return callback == null ? new Callback() {
            @Override
            public void onSuccess(ThunderDownloadRequest thunderRequest) {

            }

            @Override
            public void onError(ThunderDownloadRequest thunderRequest, Throwable e) {

            }
        } : callback;
    }
}
