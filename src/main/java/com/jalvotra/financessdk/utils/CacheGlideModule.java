/*
 * Glide module that sets a 2 MiB in-memory cache, a 20 MiB disk cache under external storage, and
 * a preference for RGB_565 decoding; it registers no components.
 */
package com.jalvotra.financessdk.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public final class CacheGlideModule implements GlideModule {
    /**
     * Resolved once when the class loads, from the external storage root.
     */
    public final static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/examplesdk/.attachments";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder
                .setMemoryCache(new LruResourceCache(2 * 1024 * 1024))
                .setDiskCache(new DiskLruCacheFactory(cacheDir, 20 * 1024 * 1024))
                .setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
