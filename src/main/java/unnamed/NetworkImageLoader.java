/*
 * Binds Volley NetworkImageViews to one ImageLoader that shares the app request queue and a disk
 * image cache.
 */
package unnamed;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class NetworkImageLoader {
    /**
     * Built eagerly at class load, so the Volley request queue must be ready before the class is
     * first used.
     */
    private static NetworkImageLoader instance = new NetworkImageLoader();

    private ImageLoader imageLoader;

    public static NetworkImageLoader getInstance() {
        return instance;
    }

    public NetworkImageLoader() {
        imageLoader = new ImageLoader(VolleyTools.getRequestQueue(), DiskImageCache.getInstance());
    }

    public void loadImage(NetworkImageView networkImageView, String url) {
        networkImageView.setImageUrl(url, imageLoader);
    }

}
