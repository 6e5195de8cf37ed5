/*
 * Pairs a file path with a decoded Bitmap and passes that bitmap to its decode listeners when
 * notified.
 */
package com.jalvotra.financessdk.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 增加图片关联
 */
public class FileStorage {
    private String path;
    private Bitmap bitmap;

    private ArrayList<MultimediaRepository.DecodeListener> listeners = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Synchronized on this object; each listener receives the current bitmap, which stays null
     * until setBitmap is called.
     */
    public synchronized void notifyListeners() {
        for (MultimediaRepository.DecodeListener listener : listeners) {
            listener.onDecoded(bitmap);
        }
    }
}
