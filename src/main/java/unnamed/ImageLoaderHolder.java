/*
 * Holds one process-wide Volley ImageLoader, built eagerly when the class loads, over the shared
 * request queue and DiskImageCache. loadImage fetches a URL and sets the bitmap on the view only
 * if the bitmap and the view both still exist.
 */
package unnamed;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

public class ImageLoaderHolder
{
  private static ImageLoaderHolder instance = new ImageLoaderHolder();
  private ImageLoader imageLoader;

  public ImageLoaderHolder()
  {
    //new一个图片加载对象
    imageLoader = new ImageLoader(VolleyTools.getRequestQueue(), DiskImageCache.getInstance());
  }

  public static ImageLoaderHolder getInstance()
  {
    return instance;
  }

  public void loadImage(ImageView imageView, String url)
  {
    // The weak reference keeps a pending request from holding the view alive; if the view has been
    // collected, the result is dropped.
    final WeakReference<ImageView> ref = new WeakReference<ImageView>(imageView);
    imageLoader.get(url, new ImageLoader.ImageListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer response,
                             boolean isImmediate)
      {
        // Volley's ImageLoader can call onResponse with a null bitmap while a request is still in
        // flight, so the null check keeps that call from clearing the view.
        if (response.getBitmap() != null && ref.get() != null) {
          ref.get().setImageBitmap(response.getBitmap());
        }
      }


    });


  }


}
