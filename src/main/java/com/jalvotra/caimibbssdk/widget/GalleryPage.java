/*
 * Draws one of the gallery's three pages. The bitmap is scaled to fit the ZoomGallery surface,
 * multiplied by this page's own zoom, centred, shifted by the gallery's shared pan offsets, and
 * moved a full surface width left or right for the neighbours. Zoom belongs to each page and
 * returns to 1 whenever a bitmap is set or the page is settled or reset.
 */
package com.jalvotra.caimibbssdk.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One picture of the gallery: 0 the one shown, 1 the previous (left of it), 2 the next (right).
 * The picture fits the surface, times the zoom of the page shown, moved by the gallery's pan.
 */
public class GalleryPage {

    private static final float MAX_ZOOM = 3f;

    private final ZoomGallery gallery;
    private final int position;
    private Bitmap bitmap;
    private float zoom = 1f;

    public GalleryPage(ZoomGallery gallery, int position) {
        this.gallery = gallery;
        this.position = position;
    }

    public static Bitmap getBitmap(GalleryPage page) {
        return page.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.zoom = 1f;
    }

    public float getZoom() {
        return zoom;
    }

    public void draw(Canvas canvas) {
        // Returning early skips an empty page and avoids dividing by a zero dimension below.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        int width = ZoomGallery.getSurfaceWidth(gallery);
        int height = ZoomGallery.getSurfaceHeight(gallery);
        // Taking the smaller scale factor makes the whole picture visible. A 2000x1000 bitmap on a
        // 1000x1000 surface gives min(0.5, 1) = 0.5, which draws it 1000x500 at zoom 1, with 250
        // px free above and below.
        float fit = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()) * zoom;
        float w = bitmap.getWidth() * fit;
        float h = bitmap.getHeight() * fit;
        float left = (width - w) / 2 + ZoomGallery.getOffsetX(gallery);
        // Only the page shown takes the vertical pan; the neighbours stay centred vertically but
        // share the horizontal pan, so they slide in alongside it.
        float top = (height - h) / 2 + (position == 0 ? ZoomGallery.getOffsetY(gallery) : 0);
        if (position == 1) {
            left -= width;
        } else if (position == 2) {
            left += width;
        }
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), ZoomGallery.getPaint(gallery));
    }

    /**
     * Back to the fitting size; true when the zoom changed.
     */
    public boolean settlePage() {
        boolean changed = zoom != 1f;
        zoom = 1f;
        return changed;
    }

    /**
     * One step closer (x1.5, at most x3); true when the zoom changed.
     */
    public boolean settleScroll() {
        // Starting from 1, the steps go 1.5, then 2.25, then 3 (capped, not 3.375); once the zoom
        // is at 3, the method returns false.
        float next = Math.min(zoom * 1.5f, MAX_ZOOM);
        boolean changed = next != zoom;
        zoom = next;
        return changed;
    }

    public void resetLayout() {
        zoom = 1f;
    }
}
