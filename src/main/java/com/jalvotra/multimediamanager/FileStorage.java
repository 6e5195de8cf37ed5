/*
 * Carries one image path, the listeners waiting on it and the bitmap result. Decoder calls
 * setBitmap and then notifyCallbacks on its worker thread, and exists checks the path on disk.
 */
package com.jalvotra.multimediamanager;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

/**
 * One load per path. All callbacks get the same bitmap, which may be null.
 */
public class FileStorage {
    private Bitmap bitmap;
    private String path;

    /**
     * Only the constructor adds to this list, and nothing here clears it.
     */
    private ArrayList<MultimediaRepository.DecodeListener> callbacks = new ArrayList<MultimediaRepository.DecodeListener>();

    public FileStorage(String path, MultimediaRepository.DecodeListener callback) {
        this.path = path;
        // A null callback is not stored.
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * The same object is handed to every listener, not one per listener.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 循环回调处理方法
     */
    public synchronized void notifyCallbacks() {
        // Runs while holding the task's lock, so a callback that blocks keeps the lock held.
        for (MultimediaRepository.DecodeListener callback : callbacks) {
            // Listeners run in insertion order. One that throws stops the rest, and the exception
            // leaves notifyCallbacks.
            callback.onBitmapDecoded(this.bitmap);
        }
    }

    /**
     * 判断文件是否存在
     */
    public boolean exists() {
        // A null or empty path counts as missing, and so does a zero-length file.
        if (this.path == null || this.path.length() <= 0) {
            return false;
        }
        File file = new File(this.path);
        return file != null && file.exists() && file.length() > 0;
    }
}
