/*
 * Turns touch events into gallery panning and paging. Down records the finger position and the
 * current offsets; move shifts the pan once the finger has gone past the touch slop; up either
 * changes the selection or springs back. It reads and writes the ZoomGallery's offsets, selection
 * and touch-handled flag only through the gallery's static accessors, so each change is picked up
 * by the gallery's next redraw.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Drags pan the gallery; a release past a third of the width shows the next or previous
 * picture, otherwise the picture springs back. A tap is left to the view's click.
 */
public class GalleryTouchHandler {

    private final ZoomGallery gallery;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startOffsetX;
    private int startOffsetY;
    private boolean dragging;

    public GalleryTouchHandler(ZoomGallery gallery, Context context) {
        this.gallery = gallery;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean handleTouch(MotionEvent event) {
        // With no adapter or no pictures, no event is consumed.
        if (ZoomGallery.getAdapter(gallery) == null || ZoomGallery.getAdapter(gallery).getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffsetX = ZoomGallery.getOffsetX(gallery);
                startOffsetY = ZoomGallery.getOffsetY(gallery);
                dragging = false;
                // Down is not consumed, so a release without any drag still reaches the view as an
                // ordinary touch.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Slop is measured as |dx|+|dy|: a move of 5 px right and 4 px down against a slop
                // of 8 starts a drag (9 > 8). Once started, the drag lasts until the release.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The pan is set relative to the offset saved at down, so a second drag
                    // continues from where the first one left off.
                    ZoomGallery.setOffsetX(gallery, startOffsetX + (int) dx);
                    // Vertical pan applies only when the page is zoomed in; a picture at fitting
                    // size moves sideways only.
                    if (ZoomGallery.getCurrentPage(gallery).getZoom() > 1f) {
                        ZoomGallery.setOffsetY(gallery, startOffsetY + (int) dy);
                    }
                    ZoomGallery.accessRequestRedraw(gallery);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                int offset = ZoomGallery.getOffsetX(gallery);
                int index = ZoomGallery.getSelectedIndex(gallery);
                // With a third-width of 300, an offset of -320 selects the next picture and +320
                // the previous one. Between those bounds, the picture springs back only at fitting
                // size; a zoomed picture keeps its pan.
                if (offset < -ZoomGallery.getThirdWidth(gallery)) {
                    ZoomGallery.accessApplySelection(gallery, index + 1, true, true);
                } else if (offset > ZoomGallery.getThirdWidth(gallery)) {
                    ZoomGallery.accessApplySelection(gallery, index - 1, true, true);
                } else if (ZoomGallery.getCurrentPage(gallery).getZoom() <= 1f) {
                    ZoomGallery.setOffsetX(gallery, 0);
                    ZoomGallery.accessRequestRedraw(gallery);
                }
                // Every drag ends here, so the gallery's flag records that this release was a drag
                // rather than a tap.
                ZoomGallery.setTouchHandled(gallery, true);
                return true;
            default:
                return false;
        }
    }
}
