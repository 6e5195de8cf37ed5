/*
 * Holds one attachment (name, URL, local path and an optional in-memory bitmap) that can be passed
 * in a Parcel or serialized. loadBitmap returns a scaled image: it prefers the in-memory bitmap,
 * then the shared BitmapCache, and finally the bitmap that getBitmap loads by path. Only that last
 * result is written into the cache.
 */
package com.jalvotra.caimibbssdk.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.jalvotra.caimibbssdk.utils.BitmapScaler;
import com.jalvotra.multimediamanager.BitmapCache;
import com.jalvotra.multimediamanager.MultimediaRepository;

public class BBSAttachment implements Parcelable, Serializable {

    private String name;
    private String url;
    /**
     * transient, so Java serialization drops the bitmap, while writeToParcel still includes it.
     */
    private transient Bitmap bitmap;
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
        // The cache key is the path with ":scaled" appended, so "/a.jpg" becomes "/a.jpg:scaled".
        String imageKey = getPath() + ":scaled";
        Bitmap bitmap;
        if (this.bitmap != null) {
            // An in-memory bitmap is rescaled on every call and is never put into the cache.
            bitmap = BitmapScaler.scale(imageKey, this.bitmap);

        } else {
            bitmap = BitmapCache.getInstance().get(imageKey, false);
            if (bitmap == null) {
                bitmap = BitmapScaler.scale(imageKey, getBitmap());
                if (bitmap != null) {
                    BitmapCache.getInstance().put(imageKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap != null) {

            return bitmap;
        } else {
            // With no in-memory bitmap, the image is fetched from the repository by path each
            // time.
            return MultimediaRepository.getInstance().getBitmap(getPath(), true);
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
        // The field order here must match the read order in createFromParcel: name, url, path,
        // bitmap.
        dest.writeParcelable(bitmap, flags);
    }

    public static final Parcelable.Creator<BBSAttachment> CREATOR = new Parcelable.Creator<BBSAttachment>() {
        @Override
        public BBSAttachment createFromParcel(Parcel in) {
            BBSAttachment attachment = new BBSAttachment();
            attachment.name = in.readString();
            attachment.url = in.readString();
            attachment.path = in.readString();
            attachment.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            return attachment;
        }

        @Override
        public BBSAttachment[] newArray(int size) {
            return new BBSAttachment[size];
        }
    };
}
