/*
 * Wraps an RxCache store kept in BbsSdk's cache directory and capped at 10 MiB on disk, and
 * empties it through BbsCacheService.evictAll.
 */
package unnamed;

import io.rx_cache.internal.RxCache;

public class CacheManager {

    private BbsCacheService cacheService;

    public CacheManager() {
        cacheService = new RxCache.Builder(CacheProvider.get(), BbsSdk.getCacheDir())
                .setMaxPersistenceCacheSize(10L * 1024L * 1024L)
                .create().using(BbsCacheService.class);
    }

    public void clear() {
        cacheService.evictAll().execute();
    }
}
