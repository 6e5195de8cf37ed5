package com.jalvotra.caimibbssdk.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.BitmapScaler;
import unnamed.ImageCacheKeys;
import unnamed.ImageLoader;

public class BBSAttachment implements Parcelable, Serializable {

    private String name;
    private String url;
    private Bitmap bitmap;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;

    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap loadBitmap() {
        String imageKey = ImageCacheKeys.keyOf(getPath());
        Bitmap bitmap;
        if (this.bitmap != null) {
            bitmap = BitmapScaler.scale(imageKey, this.bitmap);

        } else {
            bitmap = ImageLoader.getInstance().loadBitmap(imageKey,
                    true);
            if (bitmap == null) {
                bitmap = BitmapScaler.scale(imageKey, getBitmap());
                if (bitmap != null) {
                    ImageCacheKeys.cache(imageKey,
                            bitmap);
                }
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap != null) {

            return bitmap;
        } else {
            return ImageLoader.getInstance().loadBitmap(getPath(), true);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(path);
        bitmap.writeToParcel(dest, 0);
    }
}
