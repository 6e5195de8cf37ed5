/*
 * Holds one eagerly created Volley ImageLoader backed by the default request queue and
 * WacImageCache. loadImage hands a URL plus that loader to a NetworkImageView, which then fetches,
 * caches and shows the image. The constructor is public, so each extra instance builds its own
 * loader.
 */
package com.lanrovan.wacwebview.util;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;

public class ImageManager
{
    private static ImageManager instance = new ImageManager();

    private ImageLoader imageLoader;

    public ImageManager()
    {
        imageLoader = new ImageLoader(VolleyTools.getDefaultRequestQueue(), WacImageCache.getInstance());
    }

    public static ImageManager getInstance()
    {
        return instance;
    }

    public void loadImage(NetworkImageView imageView, String url)
    {
        imageView.setImageUrl(url, imageLoader);
    }
}
