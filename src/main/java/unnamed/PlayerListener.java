package unnamed;

/**
 * Playback controls with separate start, stop and error callbacks.
 */
public interface PlayerListener {
    interface StartListener {
        void onStart();
    }

    interface StopListener {
        void onStop();
    }

    /**
     * Errors arrive as a message string, not as a Throwable.
     */
    interface ErrorListener {
        void onError(String err);
    }

    /**
     * 循环播放
     *
     * @param isLoop true代表要循环 false 只播放一次
     */
    void setLooping(boolean isLoop);

    /**
     * @param l 播放失败回调
     */
    void setErrorListener(ErrorListener l);

    /**
     * @param l 播放开始回调
     */
    void setStartListener(StartListener l);

    /**
     * @param l 播放结束回调
     */
    void setStopListener(StopListener l);

    /**
     * 设置播放进度
     */
    void setProgress(long millis);
}
