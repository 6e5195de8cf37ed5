/*
 * Shows bitmaps from a GalleryAdapter one page at a time on a SurfaceView, drawn by a background
 * thread, with three GalleryPage objects holding the selected bitmap and its two neighbours.
 * surfaceCreated starts the thread. It sleeps on the thread object's monitor until requestRedraw
 * sets redrawRequested and notifies it. surfaceDestroyed clears running and wakes the thread so it
 * exits. Touches go to GalleryTouchHandler, and the page, handler and listener classes read and
 * change pan offsets, scroll state and selection through the static accessors. Each selection
 * change reloads the three page bitmaps, and any listener call is made on the main thread.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ZoomGallery extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private GalleryAdapter adapter;
    private GalleryListener selectedChangeListener;
    private Paint paint;
    private Thread renderThread;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * One third of the surface width, recomputed in surfaceChanged and read only through
     * getThirdWidth.
     */
    private int thirdWidth;
    private GalleryPage currentPage;
    private GalleryPage previousPage;
    private GalleryPage nextPage;
    private GalleryTouchHandler touchHandler;
    private boolean animating;
    private int scrollState;
    /**
     * Cleared on every ACTION_DOWN; once set during a gesture, onTouchEvent reports later events
     * as handled even when the touch handler returns false.
     */
    private boolean touchHandled;
    /**
     * When true, the next drawFrame reloads all three page bitmaps for selectIndex before drawing,
     * then clears it.
     */
    private boolean bitmapsDirty;
    private boolean running = true;
    /**
     * Set and cleared only under renderThread's monitor, so a request made while a frame is being
     * drawn causes one more frame instead of being lost in wait().
     */
    private boolean redrawRequested = true;
    private SurfaceHolder surfaceHolder = null;
    private int selectIndex = 0;
    private int offsetX = 0;
    private int offsetY = 0;

    // Accessors used by the page, touch handler and listener classes.
    public static int getSurfaceWidth(ZoomGallery gallery) {
        return gallery.surfaceWidth;
    }

    public static int setOffsetX(ZoomGallery gallery, int offsetX) {
        gallery.offsetX = offsetX;
        return offsetX;
    }

    public static int accessApplySelection(ZoomGallery gallery, int index, boolean notify, boolean redraw) {
        return gallery.applySelection(index, notify, redraw);
    }

    public static boolean setTouchHandled(ZoomGallery gallery, boolean touchHandled) {
        gallery.touchHandled = touchHandled;
        return touchHandled;
    }

    public static int getSurfaceHeight(ZoomGallery gallery) {
        return gallery.surfaceHeight;
    }

    public static int setOffsetY(ZoomGallery gallery, int offsetY) {
        gallery.offsetY = offsetY;
        return offsetY;
    }

    public static boolean setAnimating(ZoomGallery gallery, boolean animating) {
        gallery.animating = animating;
        return animating;
    }

    public static int getOffsetX(ZoomGallery gallery) {
        return gallery.offsetX;
    }

    public static int setScrollState(ZoomGallery gallery, int scrollState) {
        gallery.scrollState = scrollState;
        return scrollState;
    }

    public static int getOffsetY(ZoomGallery gallery) {
        return gallery.offsetY;
    }

    public static GalleryPage getCurrentPage(ZoomGallery gallery) {
        return gallery.currentPage;
    }

    public static Paint getPaint(ZoomGallery gallery) {
        return gallery.paint;
    }

    public static void accessRequestRedraw(ZoomGallery gallery) {
        gallery.requestRedraw();
    }

    public static int getThirdWidth(ZoomGallery gallery) {
        return gallery.thirdWidth;
    }

    public static int getSelectedIndex(ZoomGallery gallery) {
        return gallery.selectIndex;
    }

    public static GalleryAdapter getAdapter(ZoomGallery gallery) {
        return gallery.adapter;
    }

    public static int getScrollState(ZoomGallery gallery) {
        return gallery.scrollState;
    }

    public static boolean isAnimating(ZoomGallery gallery) {
        return gallery.animating;
    }

    public ZoomGallery(Context context) {
        this(context, null);
    }

    public ZoomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Clamps index into [0, count - 1]: with 5 items, 7 becomes 4 and -3 becomes 0; with an empty
     * adapter min gives -1 and max lifts it to 0. The pan is reset, and neighbours past either end
     * get a null bitmap. Being synchronized on the gallery, it cannot interleave with drawFrame.
     * Returns the clamped index.
     */
    private synchronized int applySelection(int index, boolean notify, boolean redraw) {
        this.selectIndex = Math.max(Math.min(index, -1 + this.adapter.getCount()), 0);
        this.offsetX = 0;
        this.offsetY = 0;
        this.currentPage.setBitmap(this.adapter.getBitmap(this.selectIndex));
        this.previousPage.setBitmap(this.selectIndex > 0 ? this.adapter.getBitmap(-1 + this.selectIndex) : null);
        this.nextPage.setBitmap(this.selectIndex < -1 + this.adapter.getCount() ? this.adapter.getBitmap(1 + this.selectIndex) : null);
        if (redraw)
            requestRedraw();
        if (notify)
            notifySelectedChanged();
        return this.selectIndex;
    }

    private void initView(Context context) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.BLACK);
        this.currentPage = new GalleryPage(this, 0);
        this.previousPage = new GalleryPage(this, 1);
        this.nextPage = new GalleryPage(this, 2);
        // Registering the callback is what lets surfaceCreated, surfaceChanged and
        // surfaceDestroyed start, resize and stop the render thread.
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        setFocusable(true);
        this.touchHandler = new GalleryTouchHandler(this, context);
    }

    /**
     * Called from the render thread (through drawFrame), it re-posts itself to the UI thread, so
     * the listener only ever runs on the main thread and reads selectIndex as it is at that later
     * time.
     */
    private void notifySelectedChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    notifySelectedChanged();
                }
            });
            return;
        }
        if (this.selectedChangeListener != null)
            this.selectedChangeListener.onGalleryChanged(this, this.selectIndex);
    }

    /**
     * Does nothing until surfaceCreated has made the thread; the flag is set under the same
     * monitor the run loop waits on, so the wake-up cannot be missed.
     */
    private void requestRedraw() {
        if (this.renderThread != null)
            synchronized (this.renderThread) {
                this.redrawRequested = true;
                this.renderThread.notifyAll();
            }
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event != null) {
            // Any action other than down, up and move returns false and never reaches the touch
            // handler.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchHandled = false;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the gesture once the finger moves.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                return handled;
            }
            // Handled if GalleryTouchHandler consumed the event or touchHandled is set; otherwise
            // SurfaceView's own handling decides.
            handled = !this.touchHandler.handleTouch(event) && !this.touchHandled ? super.onTouchEvent(event) : true;
        }
        return handled;
    }

    /**
     * Waits only when no request is pending. The flag is cleared before drawing, so a request that
     * arrives during drawFrame triggers another pass. The second running check lets stopRendering
     * end the loop without drawing a frame.
     */
    public void run() {
        while (this.running) {
            synchronized (this.renderThread) {
                if (!this.redrawRequested) {
                    try {
                        this.renderThread.wait();
                    } catch (Exception ignored) {
                    }
                }
                this.redrawRequested = false;
            }
            if (!this.running)
                break;
            drawFrame();
        }
    }

    /**
     * Clears the whole surface with the shared paint (black from initView), pulls an out-of-range
     * selection back into range, and then draws the current page and whichever neighbours exist.
     * Runs on the render thread, synchronized with applySelection.
     */
    private synchronized void drawFrame() {
        Canvas canvas = this.surfaceHolder.lockCanvas();
        if ((this.surfaceHolder != null) && (canvas != null)) {
            if (this.bitmapsDirty) {
                this.currentPage.setBitmap(this.adapter.getBitmap(this.selectIndex));
                this.previousPage.setBitmap(this.selectIndex > 0 ? this.adapter.getBitmap(this.selectIndex - 1) : null);
                this.nextPage.setBitmap(this.selectIndex < this.adapter.getCount() - 1 ? this.adapter.getBitmap(this.selectIndex + 1) : null);
                this.bitmapsDirty = false;
            }
            canvas.drawRect(0.0F, 0.0F, this.surfaceWidth, this.surfaceHeight, this.paint);
            if ((this.adapter != null) && (this.adapter.getCount() > 0)) {
                // index keeps the value read before any clamping, and the neighbour checks below
                // use that value.
                int index = this.selectIndex;
                if (index < 0) {
                    applySelection(0, true, false);
                } else if (index >= this.adapter.getCount()) {
                    applySelection(this.adapter.getCount() - 1, true, false);
                }
                // After setAdapter clears the current bitmap, this is where the new adapter's
                // bitmaps are loaded and the listener is told of the selection.
                if (GalleryPage.getBitmap(this.currentPage) == null) {
                    applySelection(index, true, false);
                }
                this.currentPage.draw(canvas);
                if (index > 0) {
                    this.previousPage.draw(canvas);
                }
                if (index < this.adapter.getCount() - 1) {
                    this.nextPage.draw(canvas);
                }
                // Every locked canvas is unlocked and posted on both branches; otherwise the
                // surface would stay locked.
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            } else {
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Selection from code redraws but does not notify the listener; returns the clamped index.
     */
    public int selectPage(int index) {
        return applySelection(index, false, true);
    }

    public void setAdapter(GalleryAdapter adapter) {
        this.adapter = adapter;
        // Back to the first page with no pan; no bitmaps are loaded here, the current one is
        // cleared so the next frame loads them from the new adapter.
        this.currentPage.setBitmap(null);
        this.selectIndex = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        requestRedraw();
    }

    public void setSelectedChangeListener(GalleryListener listener) {
        this.selectedChangeListener = listener;
    }

    /**
     * When GalleryPage.settlePage reports true, the pan offsets go back to zero and a frame is
     * requested.
     */
    public void settlePage() {
        if (this.currentPage.settlePage()) {
            this.offsetX = 0;
            this.offsetY = 0;
            requestRedraw();
        }
    }

    public void settleScroll() {
        if (this.currentPage.settleScroll())
            requestRedraw();
    }

    /**
     * Must come after surfaceCreated, since it synchronizes on renderThread. Waking the thread
     * lets run see running is false and exit.
     */
    public void stopRendering() {
        this.running = false;
        synchronized (this.renderThread) {
            this.renderThread.notifyAll();
            return;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Integer division, so 1080 and 1081 both give 360.
        this.thirdWidth = (this.surfaceWidth / 3);
        this.currentPage.resetLayout();
        this.previousPage.resetLayout();
        this.nextPage.resetLayout();
        requestRedraw();
    }

    /**
     * A new render thread is made for each surface creation; redrawRequested is set first so the
     * thread draws at once instead of waiting.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.redrawRequested = true;
        this.running = true;
        this.renderThread = new Thread(this);
        this.renderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRendering();
    }
}
