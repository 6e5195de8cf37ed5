/*
 * RxCache provider whose evictAll call empties the whole cache CacheManager uses.
 */
package unnamed;

import io.rx_cache.EvictAll;

public interface BbsCacheService {

    @EvictAll(true)
    AsyncStream<Boolean> evictAll();
}
