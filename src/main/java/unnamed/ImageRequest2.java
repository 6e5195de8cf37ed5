/*
 * Pairs an image path with the callbacks waiting for it. setBitmap stores the loaded bitmap, and
 * notifyListeners then passes it, possibly null, to each callback registered at construction.
 * isFileReady reports whether the path names an existing, non-empty file.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class ImageRequest2 {

    private String path;
    private Bitmap bitmap;
    private ArrayList<BitmapRepository.BitmapCallback> listeners = new ArrayList<>();

    public ImageRequest2(String path, BitmapRepository.BitmapCallback l) {
        this.path = path;
        // A null callback is skipped, so the list may start empty.
        if (l != null) {
            this.listeners.add(l);
        }
    }

    public String getPath() {
        return this.path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized void notifyListeners() {
        for (BitmapRepository.BitmapCallback l : listeners) {
            l.onBitmapLoaded(bitmap);
        }
    }

    public boolean isFileReady() {
        boolean result = false;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                result = true;
            }
        }

        return result;
    }
}
