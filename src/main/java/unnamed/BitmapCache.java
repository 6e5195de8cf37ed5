/*
 * Process-wide bitmap cache reached through getInstance. Bitmaps given to put2 go into two places:
 * a Hashtable of soft references, whose collected entries are purged from a ReferenceQueue on the
 * next put2, and a strong, access-ordered LinkedHashMap. The strong map tracks its total bytes
 * against maxCacheSize and drops least recently used entries. get reads only the strong map and
 * can fall back to decoding the file. Every access to the strong map synchronizes on memoryCache.
 */
package unnamed;

import com.jalvotra.financessdk.utils.SDKLog;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
    
    /**
     * Access-ordered, so each get moves an entry to the end and iteration starts from the least
     * recently used entry.
     */
    final class LruMemoryCache2  extends LinkedHashMap<String, Bitmap> {

        /**
         * Running byte total of the held bitmaps, kept in step by putBitmap, removeEldestEntry,
         * evictToFit and clear.
         */
        private long sizeBytes;
        
        @Override
        public Bitmap put(String path, Bitmap bitmap) {
            return putBitmap(path, bitmap);
        }
        
        LruMemoryCache2() {
            super(5, 0.75f, true);
        }

        /**
         * Runs inside each insertion. When the total is over maxCacheSize it drops only the single
         * eldest entry, so one large insertion can leave the total still above the limit.
         */
        protected final boolean removeEldestEntry(java.util.Map.Entry<String, Bitmap> eldest) {
            if(sizeBytes > maxCacheSize && eldest != null) {
                Bitmap bitmap = eldest.getValue();
                if(bitmap == null) {
                    return true;
                }
                sizeBytes -= ImageUtil.byteCount(bitmap);
                return true;
            } else {
                 SDKLog.info(tag, "Cache file size:" + size());
                 return false;
            }
        }
        
        public Bitmap putBitmap(String path, Bitmap bitmap) {
            if(path == null || bitmap == null) {
                return bitmap;
            }
            // Bytes are added before super.put because super.put calls removeEldestEntry, which
            // must see the new total.
            sizeBytes += ImageUtil.byteCount(bitmap);
            Bitmap previous = super.put(path, bitmap);
            // A replaced bitmap's bytes leave the total.
            sizeBytes -= ImageUtil.byteCount(previous);
            return previous;
        }
        
        @Override
        public void clear() {
            // Held bitmaps are moved into softCache as soft references before the strong map is
            // emptied.
            for(Map.Entry<String, Bitmap> e : entrySet()) {
                String path = e.getKey();
                Bitmap bitmap = e.getValue();
                if(bitmap != null) {
                    SoftBitmapRef ref = new SoftBitmapRef(path, bitmap, referenceQueue);
                    softCache.put(path, ref);
                }
            }
            sizeBytes = 0;
            super.clear();
        }
        
        /**
         * Example: with maxCacheSize 100, a total of 90 and size 30, l is 120. Dropping a 15-byte
         * eldest entry gives 105, and dropping a 10-byte entry gives 95, so two keys go. Keys are
         * removed after the loop, because removing during entrySet iteration would throw
         * ConcurrentModificationException.
         */
        public void evictToFit(long size) {
            long l = sizeBytes + size;
            if(l > maxCacheSize) {
                ArrayList<String> keys = new ArrayList<String>();
                for(Map.Entry<String, Bitmap> e : memoryCache.entrySet()) {
                    long len = ImageUtil.byteCount(e.getValue());
                    sizeBytes -= len;
                    l -= len;
                    keys.add(e.getKey());
                    if(l <= maxCacheSize) {
                        break;
                    }
                }
                for(String key : keys) {
                    memoryCache.remove(key);
                }
                System.gc();
                System.runFinalization();
            }
        }
    }
    
    private static BitmapCache instance;
    /**
     * A quarter of the heap limit; a 256 MB maxMemory gives 64 MB.
     */
    public static final  long  maxCacheSize = Runtime.getRuntime().maxMemory() >> 2;
    private LruMemoryCache2    memoryCache;
    private Hashtable<String, SoftBitmapRef>    softCache;
    private ReferenceQueue<Bitmap>    referenceQueue;
    
    private final String tag = "BitmapCache";

    public static synchronized BitmapCache getInstance() {
        if(instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private BitmapCache() {
        this.memoryCache = new LruMemoryCache2();
        this.softCache = new Hashtable<String, SoftBitmapRef>();
        this.referenceQueue = new ReferenceQueue<Bitmap>();
    }

    public void put2(String path, Bitmap bitmap) {
        if(path == null || bitmap == null) {
            return;
        }
        cleanupCollected();
        SoftBitmapRef ref = new SoftBitmapRef(path, bitmap, referenceQueue);
        softCache.put(path, ref);
        synchronized(memoryCache) {
            memoryCache.putBitmap(path, bitmap);
        }
    }
    
    /**
     * A key present with a null value is removed. A bitmap decoded as a fallback is returned
     * without being stored in either map.
     */
    public Bitmap get(String path, boolean decodeIfNotExists) {
        if(path == null) {
            return null;
        }
        Bitmap bitmap = null;
        synchronized(memoryCache) {
            if(memoryCache.containsKey(path)) {
                bitmap = memoryCache.get(path);
                if(bitmap != null) {
                    return bitmap;
                } else {
                    memoryCache.remove(path);
                }
            }
        }
        if(decodeIfNotExists) {
            bitmap = ImageUtil.decodeFile(path);
        }
        return bitmap;
    }

    public void ensureCapacity(long size) {
        synchronized(memoryCache) {
            memoryCache.evictToFit(size);
        }
    }
    
    private void cleanupCollected() {
        SoftBitmapRef ref;
        while((ref = (SoftBitmapRef)referenceQueue.poll()) != null) {
            SDKLog.info(tag, "Remove " + ref.key);
            softCache.remove(ref.key);
        }
    }
    
    /**
     * memoryCache.clear copies its entries into softCache, and softCache.clear then drops those
     * too, so nothing stays cached.
     */
    public void clear2() {
        synchronized(memoryCache) {
            memoryCache.clear();
            memoryCache.sizeBytes = 0;
        }
        cleanupCollected();
        softCache.clear();
        System.gc();
        System.runFinalization();
    }
    
    /**
     * Keeps the key so cleanupCollected can find the softCache entry for a reference the queue
     * hands back.
     */
    class SoftBitmapRef extends SoftReference<Bitmap> {

        private String key;
        
        public SoftBitmapRef(String key, Bitmap referent, ReferenceQueue<Bitmap> queue) {
            super(referent, queue);
            this.key = "";
            this.key = key;
        }
    }
    
}
