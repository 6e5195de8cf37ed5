package unnamed;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.lanrovan.android.pushsdk.data.source.remote.EmptyDataResponse;
import com.lanrovan.android.pushsdk.data.source.remote.PushIdRequest;
import com.lanrovan.android.pushsdk.data.source.remote.RemoteDataSource;

import java.util.HashMap;
import java.util.Map;

public class PushUploader {

    private static PushUploader instance = null;
    private RemoteDataSource remoteSource = null;
    private PushCacheStore cache = null;

    private PushUploader(RemoteDataSource remoteSource, PushCacheStore cache) {
        this.remoteSource = remoteSource;
        this.cache = cache;
    }

    public static PushUploader getInstance() {

        if (instance == null) {
            instance = new PushUploader(RemoteDataSource.getInstance(), PushCacheStore.getInstance());
        }

        return instance;
    }

    /**
     * appInfo and the map come from separate cache loads. Resetting uploaded here changes only
     * this pass's in-memory entries. Each entry is persisted again only when its upload succeeds.
     */
    public void uploadPushInfo() {

        AppInfo localAppInfo = cache.loadCache().getAppInfo();
        HashMap<Integer, PushInfo> localAppPush = cache.loadCache().getPushInfoMap();

        PushLog.logDebug("uploadPushInfo", "local appInfo:" + localAppInfo.toString());

        // On any change of user id, version or device id, the stored snapshot is updated and every
        // channel is posted again.
        if (hasAppInfoChanged(localAppInfo)) {
            localAppInfo.setUserId(SdkManager.getInstance().getConfig().getUid());
            localAppInfo.setAppVersion(SdkManager.getInstance().getVersionName());
            localAppInfo.setDeviceId(SdkManager.getInstance().getDeviceId());
            PushLog.logDebug("uploadPushInfo", "appInfo has change:" + localAppInfo.toString());
            cache.saveAppInfo(localAppInfo);

            for (Map.Entry<Integer, PushInfo> entry : localAppPush.entrySet()) {

                entry.getValue().setUploaded(false);
            }
        }

        //检测appPushInfo的uploaded状态
        postAllNeedPush(localAppPush);
    }

    private boolean hasAppInfoChanged(AppInfo localAppInfo) {

        return localAppInfo.getUserId() != SdkManager.getInstance().getConfig().getUid() ||
                !localAppInfo.getAppVersion().equals(SdkManager.getInstance().getVersionName()) ||
                !localAppInfo.getDeviceId().equals(SdkManager.getInstance().getDeviceId());
    }


    private void postAllNeedPush(HashMap<Integer, PushInfo> appPush) {

        for (Map.Entry<Integer, PushInfo> entry : appPush.entrySet()) {
            PushInfo pushInfo = entry.getValue();

            PushLog.logDebug("postAllNeedPush", "PushInfo:" + pushInfo.toString());

            if (!pushInfo.isUploaded()) {
                postPushInfo(pushInfo);
            }
        }
    }

    /**
     * Success marks the entry uploaded and stores it. An error records nothing, so an entry stored
     * as not uploaded is posted again on the next call.
     */
    private void postPushInfo(@NonNull final PushInfo pushInfo) {

        PushIdRequest request = pushInfo.toPushIdRequest();
        PushLog.logDebug("postPushInfo", "pushIdRequest:" + request.toString());
        remoteSource.uploadPushID(
                request,
                new Response.Listener<EmptyDataResponse>() {
                    @Override
                    public void onResponse(EmptyDataResponse response) {
                        pushInfo.setUploaded(true);
                        cache.savePushInfo(pushInfo);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                    }
                });
    }

    /**
     * A token is stored and uploaded only when the channel has none yet or the token differs, so
     * repeating the same token does nothing.
     */
    public void savePushInfo(@NonNull PushInfo pushInfo) {

        PushLog.logDebug("uploadPushInfo", "pushInfo:" + pushInfo.toString());

        //  判断是否已经更新过token
        PushInfo localInfo = cache.loadCache().getPushInfo(pushInfo.getChannelType());
        if (localInfo == null || !pushInfo.getPushId().equals(localInfo.getPushId())) {
            // This must be saved before uploadPushInfo, because that method reloads the cache and
            // would not see an unsaved token.
            cache.savePushInfo(pushInfo);
            //  调用保存接口
            uploadPushInfo();
        }
    }
}
