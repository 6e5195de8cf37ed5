/*
 * Keeps push tokens and the app's identity in a local cache and posts each token to the server
 * until the server accepts it. savePushInfo stores a new or changed token, then calls
 * uploadPushInfo, which compares the cached user id, app version and device id with current
 * values, flags every token for re-upload when any differs, and posts each token still flagged as
 * not uploaded. A success callback marks its token uploaded and saves it, so the cache is the only
 * record of what remains to send.
 */
package com.lanrovan.android.pushsdk.data.source;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.lanrovan.android.pushsdk.data.AppInfo;
import com.lanrovan.android.pushsdk.data.PushInfo;
import com.lanrovan.android.pushsdk.data.source.local.LocalDataSource;
import com.lanrovan.android.pushsdk.data.source.remote.EmptyDataResponse;
import com.lanrovan.android.pushsdk.data.source.remote.PushIdRequest;
import com.lanrovan.android.pushsdk.data.source.remote.RemoteDataSource;
import com.lanrovan.android.pushsdk.utils.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.HashMap;
import java.util.Map;




public class DataRepository {

    private static DataRepository instance = null;
    private RemoteDataSource remoteSource = null;
    private LocalDataSource cache = null;

    private DataRepository(RemoteDataSource remoteSource, LocalDataSource cache) {
        this.remoteSource = remoteSource;
        this.cache = cache;
    }

    public static DataRepository getInstance() {

        // The first call builds the repository from the remote and local sources' own singletons;
        // later calls return that same object.
        if (instance == null) {
            instance = new DataRepository(RemoteDataSource.getInstance(), LocalDataSource.getInstance());
        }

        return instance;
    }

    /**
     * appInfo and the map come from separate cache loads. Resetting uploaded here is stored for
     * each entry, so an entry whose upload fails is posted again on a later call.
     */
    public void uploadPushInfo() {

        AppInfo localAppInfo = cache.getSdkInfo().getAppInfo();
        HashMap<Integer, PushInfo> localAppPush = cache.getSdkInfo().getPushInfos();

        Log.d("uploadPushInfo", "local appInfo:" + localAppInfo.toString());

        // On any change of user id, version or device id, the stored snapshot is updated and every
        // channel is posted again.
        if (hasAppInfoChanged(localAppInfo)) {
            // The snapshot takes the current values before it is saved, so the next call compares
            // against them and does not repeat the re-upload.
            localAppInfo.setUserId(SDKManager.getInstance().getExtractor().getUserId());
            localAppInfo.setAppVersion(SDKManager.getInstance().getAppVersion());
            localAppInfo.setDeviceId(SDKManager.getInstance().getDeviceId());
            Log.d("uploadPushInfo", "appInfo has change:" + localAppInfo.toString());
            cache.saveAppInfo(localAppInfo);

            for (Map.Entry<Integer, PushInfo> entry : localAppPush.entrySet()) {

                // Entries are changed in place in localAppPush, so the postAllNeedPush call below,
                // which reads the same map, sees them as not uploaded.
                entry.getValue().setUploaded(false);
                cache.savePushInfo(entry.getValue());
            }
        }

        //检测appPushInfo的uploaded状态
        postAllNeedPush(localAppPush);
    }

    private boolean hasAppInfoChanged(AppInfo localAppInfo) {

        // Any one difference is enough: same user and device but a new app version returns true
        // and every channel is posted again.
        return localAppInfo.getUserId() != SDKManager.getInstance().getExtractor().getUserId() ||
                !localAppInfo.getAppVersion().equals(SDKManager.getInstance().getAppVersion()) ||
                !localAppInfo.getDeviceId().equals(SDKManager.getInstance().getDeviceId());
    }


    /**
     * Posts only entries whose uploaded flag is false; results come back through listeners, so
     * this loop does not learn the outcome.
     */
    private void postAllNeedPush(HashMap<Integer, PushInfo> appPush) {

        for (Map.Entry<Integer, PushInfo> entry : appPush.entrySet()) {
            PushInfo pushInfo = entry.getValue();

            Log.d("postAllNeedPush", "PushInfo:" + pushInfo.toString());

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

        // The request body is built by the PushInfo itself.
        PushIdRequest request = pushInfo.toPushIdRequest();
        Log.d("postPushInfo", "pushIdRequest:" + request.toString());
        remoteSource.uploadPushID(
                request,
                new Response.Listener<EmptyDataResponse>() {
                    @Override
                    public void onResponse(EmptyDataResponse response) {
                        // The captured pushInfo is the same object held in the caller's map, so
                        // the flag changes there too before it is saved.
                        pushInfo.setUploaded(true);
                        cache.savePushInfo(pushInfo);
                    }
                },
                new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                    }
                });
    }

    /**
     * A token is stored and uploaded only when the channel has none yet or the token differs, so
     * repeating the same token does nothing.
     */
    public void savePushInfo(@NonNull PushInfo pushInfo) {

        Log.d("uploadPushInfo", "pushInfo:" + pushInfo.toString());

        //  判断是否已经更新过token
        PushInfo localInfo = cache.getSdkInfo().getPushInfo(pushInfo.getType());
        // Needs a non-null push id on the incoming info. E.g. with token abc cached for its type,
        // abc again does nothing, while abd is saved and uploaded, as is any token for a type not
        // yet cached.
        if (localInfo == null || !pushInfo.getPushId().equals(localInfo.getPushId())) {
            // This must be saved before uploadPushInfo, because that method reloads the cache and
            // would not see an unsaved token.
            cache.savePushInfo(pushInfo);
            //  调用保存接口
            uploadPushInfo();
        }
    }
}
