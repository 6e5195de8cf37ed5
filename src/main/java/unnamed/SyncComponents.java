/*
 * Creates one uploader, one sync task state and one sync manager per instance, and exposes the
 * uploader and manager through getters.
 */
package unnamed;

/**
 * 同步相关组件
 */
public class SyncComponents {
    private SeltadexAuthUploader uploader = new SeltadexAuthUploader();
    private SyncTaskState state = new SyncTaskState();
    private SyncManager syncManager = new SyncManager();

    public SyncComponents() {
    }

    public SeltadexAuthUploader getUploader() {
        return uploader;
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }
}
