/*
 * Loads remote images into ImageViews through one shared Volley ImageLoader backed by the default
 * request queue and WacImageCache. getInstance returns the single eagerly built instance, so every
 * caller shares one loader and one cache.
 */
package com.android.lanrovan.webview.utils;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;

import java.lang.ref.WeakReference;

public class WvImageManager {
    private static WvImageManager instance = new WvImageManager();
    private ImageLoader imageLoader = new ImageLoader(VolleyTools.getDefaultRequestQueue(), WacImageCache.getInstance());

    public static WvImageManager getInstance() {
        return instance;
    }

    public void loadImage(ImageView imageView, String url) {
        // Holding the view weakly keeps a pending request from holding it in memory; a cleared
        // reference skips the update.
        final WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call onResponse at once with a null bitmap before the network result
                // arrives, so only a non-null bitmap is applied; errors leave the view as it is.
                if (response.getBitmap() != null) {
                    if (weakReference.get() != null) {
                        weakReference.get().setImageBitmap(response.getBitmap());
                    }
                }
            }
        });
    }

}
