/*
 * Keeps decoded bitmaps in a shared two-level cache: an access-ordered map of strong references
 * held under a byte budget, and a Hashtable of soft references that the collector may clear. put
 * writes each bitmap to both levels, while get reads the strong level and may fall back to
 * ImageUtil.loadBitmap. The byte total in MemoryCache.currentBytes must be adjusted on every add
 * and removal. Soft references the collector clears reach refQueue, where cleanQueue drops their
 * keys.
 */
package com.jalvotra.multimediamanager;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【两级缓存】<br/>
 * 该类负责维护图片缓存中Bitmap<br/>
 * (一级为LRU缓存，并控制占用内存；另存软引用)<br/>
 * <br/>
 * LinkedHashMap 构造的第三个参数为true时按访问顺序排列(LRU)<br/>
 */
public class BitmapCache {
    private final String logTag = "BitmapCache";
    // Bitmap允许占用的最大内存
    public static final long maxBytes = Runtime.getRuntime().maxMemory() >> 2;
    private static BitmapCache instance; // 单例
    private MemoryCache memoryCache = new MemoryCache(); // 一级缓存
    private Hashtable<String, SoftBitmapRef> softRefs = new Hashtable<String, SoftBitmapRef>(); // 软引用
    /**
     * Every SoftBitmapRef registers here, so a reference cleared by the collector is later polled
     * by cleanQueue.
     */
    private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>(); // 软引用回收队列

    /**
     * 一级缓存(LRU)
     */
    final class MemoryCache extends LinkedHashMap {
        /**
         * Sum of getBitmapSize over the held bitmaps; the inherited remove leaves it unchanged, so
         * each caller of remove subtracts by hand.
         */
        private long currentBytes;

        MemoryCache() {
            super(5, 0.75f, true);
        }

        /**
         * LinkedHashMap calls this after each insertion, so at most one eldest entry goes per put
         * even if the total stays over budget; a lone entry larger than the budget is its own
         * eldest and is dropped at once.
         */
        @Override
        protected final boolean removeEldestEntry(Map.Entry eldest) {
            // 当占用内存超过允许的最大值，且回收表中有元素时，执行回收
            Bitmap eldestBm;
            if (currentBytes <= maxBytes || eldest == null) {
                Log.i(logTag, "Cache file size:" + this.size());
                return false;
            }
            eldestBm = (Bitmap) eldest.getValue();
            if (eldestBm == null) {
                return true;
            }

            // Subtract the size of the evicted entry
            currentBytes -= ImageUtil.getBitmapSize(eldestBm);
            return true;
        }

        @Override
        public Object put(Object key, Object value) {
            return addBitmap((String) key, (Bitmap) value);
        }

        /**
         * 添加bitmap缓存
         */
        public Bitmap addBitmap(String key, Bitmap bitmap) {
            // Bytes are adjusted before super.put because removeEldestEntry runs inside it and
            // must see the new total. Example: budget 64 MB with 62 MB held; a 4 MB bitmap under a
            // new key makes 66 MB and evicts the least recently used entry. A null key or bitmap
            // stores nothing and returns the bitmap.
            if (key == null || bitmap == null) {
                return bitmap;
            }
            Bitmap previous = (Bitmap) super.remove(key);
            if (previous != null) {
                this.currentBytes -= ImageUtil.getBitmapSize(previous);
            }
            this.currentBytes += ImageUtil.getBitmapSize(bitmap);
            super.put(key, bitmap);
            return previous;
        }

        /**
         * 清空一级缓存到二级缓存
         */
        @Override
        public void clear() {
            // Each non-null bitmap is moved to the soft table before the map is emptied and the
            // total reset to zero.
            for (Object item : this.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                Bitmap value = (Bitmap) entry.getValue();
                if (value == null) {
                    continue;
                }

                // 存入软引用缓存(第二级)
                SoftBitmapRef softRef = new SoftBitmapRef(key, value, refQueue);
                softRefs.put(key, softRef);
            }
            this.currentBytes = 0;
            super.clear();
        }

        /**
         * 只有在调用该函数的时候才删除多余缓存
         */
        public void trimBytes(long bytes) {
            // Evicts from the least recently used end until current plus requested bytes fit.
            // Example: budget 64 MB, 60 MB held and 10 MB requested gives 70; dropping 4 MB then 3
            // MB reaches 63 and stops.
            long totalBytes = this.currentBytes + bytes;
            if (totalBytes <= BitmapCache.maxBytes) {
                return;
            }

            // Keys are removed after the loop because removing while iterating entrySet would
            // throw ConcurrentModificationException.
            ArrayList<String> evicts = new ArrayList<String>();
            for (Object item : memoryCache.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                long size = ImageUtil.getBitmapSize((Bitmap) entry.getValue());
                memoryCache.currentBytes -= size;
                totalBytes -= size;
                evicts.add((String) entry.getKey());
                if (totalBytes <= BitmapCache.maxBytes) {
                    // 这样使得内存大小不会超过指定范围的,且没有浪费掉尽可能多的有效Bitmap
                    break;
                }
            }
            // 批量删除
            for (String key : evicts) {
                memoryCache.remove(key);
            }

            // 内存是紧缺，主动回收
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * 软引用 该类用于存储软引用的Bitmap
     */
    class SoftBitmapRef extends SoftReference<Bitmap> {
        /**
         * Kept so cleanQueue can find the table entry once the bitmap itself is gone.
         */
        private String key = "";

        public SoftBitmapRef(String key, Bitmap bmp, ReferenceQueue<Bitmap> q) {
            super(bmp, q);
            this.key = key;
        }
    }

    private BitmapCache() {
    }

    /**
     * 获得单例对象
     */
    public synchronized static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /** 保存Bitmap
     */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }

        cleanQueue(); // 将软引用队列中收集到的无效对象的缓存删除
        SoftBitmapRef softRef = new SoftBitmapRef(key, bitmap, refQueue);
        softRefs.put(key, softRef);
        synchronized (memoryCache) {
            memoryCache.addBitmap(key, bitmap);
        }
    }

    /**
     * 获取Bitmap<br/>
     * 
     * @param key 路径
     * @param shouldLoad 一级缓存中没有时是否从文件加载
     */
    public Bitmap get(String key, boolean shouldLoad) {
        // A strong hit counts as an access and moves the entry to the most recent end; otherwise
        // null is returned unless shouldLoad is set.
        if (key == null) {
            return null;
        }

        // 先尝试从一级缓存中读取
        Bitmap localBitmap = null;
        synchronized (memoryCache) {
            if (memoryCache.containsKey(key)) {
                localBitmap = (Bitmap) memoryCache.get(key);
                if (localBitmap != null) {
                    return localBitmap;
                }
                memoryCache.remove(key);
            }
        }
        // 缓存中没有时从文件加载
        if (localBitmap == null && shouldLoad) {
            // ImageUtil.loadBitmap also puts the loaded bitmap into this cache.
            localBitmap = ImageUtil.loadBitmap(key);
        }
        return localBitmap;
    }

    /**
     * 压缩bitmap缓存
     */
    public void reserve(long bytes) {
        synchronized (memoryCache) {
            memoryCache.trimBytes(bytes);
        }
    }

    /**
     * 删除bitmap缓存
     */
    public void remove(String key) {
        synchronized (memoryCache) {
            Bitmap removed = (Bitmap) memoryCache.remove(key);
            if (removed != null) {
                memoryCache.currentBytes -= ImageUtil.getBitmapSize(removed);
            }
        }
    }

    /**
     * 清除已经被回收的软引用缓存
     */
    private void cleanQueue() {
        SoftBitmapRef sbr = null;
        // poll never blocks, so this drains only references already cleared.
        while ((sbr = (SoftBitmapRef) refQueue.poll()) != null) {
            Log.i(logTag, "Remove " + sbr.key);
            softRefs.remove(sbr.key);
        }
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // MemoryCache.clear moves the bitmaps into softRefs, which softRefs.clear below empties,
        // so both levels end empty.
        synchronized (memoryCache) {
            memoryCache.clear();
            memoryCache.currentBytes = 0;
        }
        cleanQueue();
        softRefs.clear();

        // 主动回收
        System.gc();
        System.runFinalization();
    }
}
