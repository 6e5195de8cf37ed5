/*
 * Stores a PushCache as one JSON string under keyAdkInfo through PrefsHelper. Each save method
 * loads the whole cache, changes one part and writes the whole cache back.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

public class PushCacheStore {
    private static PushCacheStore instance = null;

    public static PushCacheStore getInstance() {

        if (instance == null) {
            instance = new PushCacheStore();
        }

        return instance;
    }

    @NonNull
    public PushCache loadCache() {

        String cacheJson = PrefsHelper.getString("keyAdkInfo", "");

        // When nothing is stored, a fresh PushCache is returned, so this branch never hands
        // callers null.
        if (TextUtils.isEmpty(cacheJson)) {
            return new PushCache();
        } else {

            return new JsonConverter().fromJson(cacheJson, PushCache.class);
        }
    }

    public void saveCache(@NonNull PushCache pushCache) {
        JsonConverter converter = new JsonConverter();

        PrefsHelper.putString("keyAdkInfo", converter.toJson(pushCache));
    }

    public void savePushInfo(@NonNull PushInfo pushInfo) {

        PushCache cache = loadCache();
        HashMap<Integer, PushInfo> appPushMap = cache.getPushInfoMap();
        // Entries are keyed by channel type, so a new push id for a channel replaces the earlier
        // entry for that channel.
        appPushMap.put(pushInfo.getChannelType(), pushInfo);
        saveCache(cache);
    }

    public void saveAppInfo(@NonNull AppInfo appInfo) {
        PushCache cache = loadCache();
        cache.setAppInfo(appInfo);
        saveCache(cache);
    }
}
