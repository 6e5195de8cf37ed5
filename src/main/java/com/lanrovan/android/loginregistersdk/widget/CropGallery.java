/*
 * Shows one bitmap from an ImageProvider on a SurfaceView, lets the user drag and pinch it behind
 * a fixed full-width crop frame, and writes the framed part to a file. A dedicated render thread
 * sleeps until notifyRender sets renderReady. drawFrame then paints the background, the image
 * shifted by offsetX/offsetY, the frame border and mask strips above and below the frame. Pinches
 * change GalleryImage.scale. Drags and flings go to ScrollController, which moves the offsets and
 * runs a Handler-driven Scroller to pull the image back when it strays out of bounds. saveCrop
 * maps the frame into bitmap pixels using the same offsets and the laid-out imageRect.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.lanrovan.android.loginregistersdk.R;

import com.jalvotra.multimediamanager.ImageUtil;

/**
 * Image gallery widget with cropping support.
 *
 */
public class CropGallery extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Paint backgroundPaint;

    private GalleryImage imageState;

    private SurfaceHolder surfaceHolder = null;
    private Thread renderThread;
    /**
     * running keeps the render loop alive. renderReady marks a pending frame, so a request made
     * before the thread starts waiting is not lost. Both are written on the UI thread and read by
     * the render thread.
     */
    private boolean running = true;
    private boolean renderReady = true;

    private Rect frameRect;

    /**
     * Values used: 0 idle, 1 one finger down, 2 second finger down (pinching), 3 a finger lifted
     * from a multi-touch gesture.
     */
    private int touchMode;

    /**
     * Together with overscrollY: how far the image has strayed past its allowed area.
     * clampToBounds sets these, settle uses them as the pull-back distance, and the Handler clamps
     * them to one view width or height.
     */
    private int overscrollX;

    private int overscrollY;

    /**
     * 截图区域与 x轴offset
     */
    private int offsetX = 0;
    /**
     * 截图区域与 y轴offset
     */
    private int offsetY = 0;

    private int viewWidth;
    private int viewHeight;

    /**
     * 0 means not yet computed. getFrameHeight derives it lazily from the provider's ratio.
     */
    private int frameHeight;

    /**
     * 0 means there is no reference yet, so the first move of a pinch only records a distance.
     */
    private float lastPinchDistance = 0;

    private ScrollController controller;

    /**
     * Set when a fling starts and consumed by recenterIfNeeded, which then zeroes overscrollX.
     */
    private boolean recenterPending;

    private ImageProvider adapter;

    private Paint borderPaint;

    private Paint maskPaint;

    public CropGallery(Context context) {
        this(context, null);
    }

    public CropGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Resets the pan offsets and the cached frame height so the frame is recomputed from the new
     * provider's ratio. The bitmap is fetched later on the render thread, which sees resetBitmap
     * on its next frame. A null provider leaves resetBitmap false, and only the empty frame is
     * drawn.
     */
    public void setAdapter(ImageProvider adapter) {
        this.adapter = adapter;
        offsetX = 0;
        offsetY = 0;
        resetBitmap = adapter != null;
        frameHeight = 0;
        updateDestRect();
        notifyRender();
    }

    private void init(Context context) {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(context.getResources().getColor(R.color.lr_crop_gallery_bg));

        // GalleryImage reads viewWidth/viewHeight from this view. Its constructor's fitToView
        // returns at once because no bitmap exists yet.
        imageState = new GalleryImage(GalleryImage.CURRENT);
        surfaceHolder = getHolder();
        // The render thread's life follows the surface: it starts in surfaceCreated and is told to
        // stop in surfaceDestroyed.
        surfaceHolder.addCallback(this);
        setFocusable(true);

        controller = new ScrollController(context);
    }


    /**
     * Does nothing before the render thread exists. renderReady is set under the same lock the
     * thread waits on, so a request made while a frame is being drawn still yields one more frame.
     */
    private void notifyRender() {
        if (renderThread != null) {
            synchronized (renderThread) {
                renderReady = true;
                renderThread.notifyAll();
            }
        }
    }

    /**
     * Example: a ratio of 0.75 on a 1080-pixel-wide view gives an 810-pixel frame. The value is
     * cached only once it is positive, so a call made before the surface has a width returns 0 and
     * is computed again later.
     */
    private int getFrameHeight() {
        if (frameHeight <= 0 && adapter != null) {
            frameHeight = (int) (adapter.getHeightRatio() * viewWidth);
        }
        return frameHeight;
    }


    /**
     * Clears running and wakes the thread, so it leaves its wait and exits without drawing.
     */
    public void stop() {
        running = false;
        synchronized (renderThread) {
            renderThread.notifyAll();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Masking removes the pointer index, so events for a second finger match
        // POINTER_DOWN/POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                // Secondary-finger events are consumed here and never reach the scroll controller.
                touchMode = 3;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                return true;

            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                lastPinchDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchMode == 2) {//放大缩小
                    handlePinch(event);
                    return true;
                } else if (touchMode == 3) {
                    return true;
                }
                break;
            default:
                return false;
        }
        // DOWN, UP, CANCEL and single-finger moves go to the controller first. A DOWN is claimed
        // anyway (touchMode 1), so the later events of the gesture keep arriving.
        return controller.handleTouch(event) || touchMode == 1 || super.onTouchEvent(event);
    }

    /**
     * Scale changes by the change in finger spacing divided by the view diagonal, times two. On a
     * 1080×1920 view (diagonal about 2203), spreading the fingers by 110 pixels adds about 0.1.
     */
    private void handlePinch(final MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);

        float newDist = (float) Math.sqrt(dx * dx + dy * dy);

        // A move where the fingers share an x or y coordinate does not change the scale, but its
        // distance is still recorded below.
        if (lastPinchDistance != 0 && newDist != 0 && dx != 0 && dy != 0) {
            imageState.scale += (newDist - lastPinchDistance) / Math
                    .sqrt(viewWidth * viewWidth + viewHeight * viewHeight) * 2.0;
            // fitToView treats a scale of exactly 0 or 1 as "fit to view". The value is nudged so
            // a pinch that lands there does not snap back.
            if (imageState.scale == 0 || imageState.scale == 1.0f) {
                imageState.scale += 0.001;
            }
            imageState.fitToView();
            notifyRender();
        }
        lastPinchDistance = newDist;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface size is the only source of viewWidth/viewHeight, so the image fit and the
        // frame rect are recomputed from it here.
        viewWidth = width;
        viewHeight = height;

        imageState.fitToView();
        updateDestRect();
        notifyRender();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderReady = true;
        running = true;
        // A new thread is made per surface. The previous thread was told to exit by stop in
        // surfaceDestroyed.
        renderThread = new Thread(this);
        renderThread.start();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    @Override
    public void run() {
        // Each pass waits only if no frame was requested since the last draw, then clears the flag
        // before drawing. A request that arrives during drawFrame therefore yields exactly one
        // more frame. Checking running after the wait lets stop end the loop without a final draw.
        while (running) {
            synchronized (renderThread) {
                if (!renderReady) {
                    try {
                        renderThread.wait();
                    } catch (Exception ex) {
                    }
                }
                renderReady = false;
            }
            if (!running) {
                return;
            }
            drawFrame();
        }
    }

    /**
     * The frame spans the full width and is centred vertically. On a 1920-high view with an
     * 810-high frame, top is 555 and bottom is 1365.
     */
    private void updateDestRect() {
        if (frameRect == null) {
            frameRect = new Rect();
        }
        frameRect.left = 0;
        frameRect.top = (viewHeight - getFrameHeight()) / 2;
        frameRect.bottom = viewHeight - frameRect.top;
        frameRect.right = viewWidth;

    }

    /**
     * Runs on the render thread. The bitmap is pulled from the provider here when setAdapter
     * flagged a reset or none is loaded yet. Drawing order is background, image, frame border,
     * then the mask strips.
     */
    private synchronized void drawFrame() {
        Canvas c = surfaceHolder.lockCanvas();
        if (surfaceHolder == null || c == null) {
            return;
        }

        if (resetBitmap) {
            imageState.setBitmap(adapter.getBitmap());
            resetBitmap = false;
        }
        if (frameRect == null) {
            updateDestRect();
        }

        c.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);
        if (adapter == null) {

            c.drawRect(frameRect, borderPaint);
            surfaceHolder.unlockCanvasAndPost(c);
        } else {
            if (imageState.bitmap == null) {
                imageState.setBitmap(adapter.getBitmap());
            }
            imageState.drawImage(c);
            //画截图区域
            c.drawRect(frameRect, borderPaint);
            // The two mask strips cover everything above and below the frame across its full
            // width, painting over any part of the image outside the frame.
            c.drawRect(frameRect.left, 0, frameRect.right, frameRect.top, maskPaint);
            c.drawRect(frameRect.left, frameRect.bottom, frameRect.right, viewHeight, maskPaint);
            surfaceHolder.unlockCanvasAndPost(c);
        }
    }

    /**
     * Set by setAdapter and cleared by drawFrame once it has loaded the provider's bitmap.
     */
    private boolean resetBitmap;


    /**
     * 根据偏移量保存图片
     */
    public void saveCrop(String destFile) {
        // Converts the frame from view coordinates into bitmap pixels: subtract the image's drawn
        // position, then scale by bitmap size over displayed size. Example: a 2000-pixel-wide
        // bitmap shown 1000 wide at imageRect.left 0 with offsetX 100 on a 1080 view gives x = 200
        // and cropWidth = 2160. The clamps below cap the width at 2000 and pull x back to 0.
        Bitmap bitmap = imageState.bitmap;
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        int x = (offsetX - imageState.imageRect.left)
                * imageWidth
                / (imageState.imageRect.right - imageState.imageRect.left);
        // The frame top in view coordinates is (viewHeight - frameHeight) / 2, the same value
        // updateDestRect uses, shifted by offsetY.
        int y = ((viewHeight - getFrameHeight()) / 2 - imageState.imageRect.top + offsetY)
                * imageHeight
                / (imageState.imageRect.bottom - imageState.imageRect.top);
        int cropWidth = viewWidth * imageWidth
                / (imageState.imageRect.right - imageState.imageRect.left);
        int cropHeight = getFrameHeight() * imageHeight
                / (imageState.imageRect.bottom - imageState.imageRect.top);
        // Negative positions go to 0, and a crop reaching past the right or bottom edge is slid
        // back so its capped size fits inside the bitmap.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        if (Math.min(cropWidth, imageWidth) + x > imageWidth) {
            x = imageWidth - Math.min(cropWidth, imageWidth);
        }
        if (Math.min(cropHeight, imageHeight) + y > imageHeight) {
            y = imageHeight - Math.min(cropHeight, imageHeight);
        }
        Bitmap bmp = Bitmap.createBitmap(imageState.bitmap, x, y,
                Math.min(cropWidth, imageWidth), Math.min(cropHeight, imageHeight),
                null,
                false);

        ImageUtil.saveBitmap(bmp, destFile);
    }

    /**
     * getHeightRatio is the crop frame's height as a fraction of the view width.
     */
    public interface ImageProvider {
        Bitmap getBitmap();

        float getHeightRatio();
    }

    /**
     * Holds the bitmap, its scale and two rects in view coordinates, both before the offset
     * translation. viewRect is the area the scaled image may occupy, at least the view size.
     * imageRect is where the bitmap is drawn. Only mode CURRENT (0) is created here; drawImage
     * shifts modes 1 and 2 sideways.
     */
    class GalleryImage {

        static final int CURRENT = 0;

        private float scale;
        /**
         * The scale that fits the whole bitmap in the view, refreshed each time fitToView resets.
         * It is -1 until the first fit.
         */
        private float minScale;

        private int mode;

        private Bitmap bitmap;

        Rect viewRect;
        Rect imageRect;

        GalleryImage(int mode) {
            this(mode, null);
        }

        GalleryImage(int mode, Bitmap b) {
            this.scale = 1f;
            this.minScale = -1f;
            this.mode = mode;
            this.bitmap = b;
            this.viewRect = new Rect();
            this.imageRect = new Rect();
            fitToView();
        }

        void setBitmap(Bitmap b) {
            this.bitmap = b;
            this.scale = 1f;
            fitToView();
        }

        /**
         * Calculate rects for fitting to surfaceView
         */
        void fitToView() {
            if (bitmap == null) {
                return;
            }

            // A scale above 4 is capped, and a positive scale at or below minScale snaps to
            // minScale. In both cases the rects are not recomputed on this call.
            if (scale > 4f) {
                scale = 4f;
            } else if (scale != 0f && scale <= minScale) {
                scale = minScale;
            } else {
                int sw = viewWidth;
                int sh = viewHeight;

                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();

                // A scale of 0 or 1 means "fit": scale becomes the smaller of the width and height
                // ratios, so the whole bitmap shows. For example, a 2000×1500 bitmap in a
                // 1080×1920 view gets min(0.54, 1.28) = 0.54.
                if (mode != CURRENT || scale == 1f || scale == 0f) {
                    scale = Math.min((float) sw / (float) bw, (float) sh / (float) bh);
                    minScale = scale;
                    this.viewRect.set(0, 0, sw, sh);
                    layoutImage(bw, bh, sw, sh, true);
                } else {
                    // When zoomed, viewRect grows to the scaled size wherever that exceeds the
                    // view and stays centred on it, so left/top go negative. For example, 2000
                    // wide at scale 1.08 gives cw 2160 and vx -540.
                    boolean crop = ((bw * scale > sw) || (bh * scale > sh));
                    float cw = Math.max(bw * scale, sw);
                    float ch = Math.max(bh * scale, sh);
                    float vx = (sw - cw) / 2f;
                    float vy = (sh - ch) / 2f;
                    this.viewRect.set((int) vx, (int) vy, (int) (vx + cw), (int) (vy + ch));
                    layoutImage(bw * scale, bh * scale, cw, ch, crop);
                }

            }
        }

        /**
         * With crop set, the size is scaled to fit inside cw×ch keeping its aspect ratio, then
         * centred inside the rect whose corner is viewRect's. Example: 2000×1500 into 1080×1920
         * becomes 1080×810 at top 555.
         */
        void layoutImage(float bw, float bh, float cw, float ch, boolean crop) {
            if (crop) {
                if (bw * ch > bh * cw) {
                    bh = bh * cw / bw;
                    bw = cw;
                } else {
                    bw = bw * ch / bh;
                    bh = ch;
                }
            }
            float ix = (cw - bw) / 2f + viewRect.left;
            float iy = (ch - bh) / 2f + viewRect.top;
            this.imageRect.set((int) ix, (int) iy, (int) (ix + bw), (int) (iy + bh));
        }

        void drawImage(Canvas c) {
            if (bitmap == null) {
                return;
            }
            // The canvas is moved opposite to the pan offsets. Only CURRENT follows offsetY.
            int dx = -offsetX;
            int dy = mode == CURRENT ? -offsetY : 0;
            Rect dstRect = new Rect(imageRect);
            //非当前图片时按模式做水平偏移
            if (mode == 1) {
                dx += (imageState.viewRect.left - viewWidth);
            } else if (mode == 2) {
                dx += imageState.viewRect.right;
            }
            // Restoring to the saved count removes the translation before drawFrame draws the
            // border and masks in fixed view coordinates.
            int sc = c.getSaveCount();
            c.save();

            if (dx != 0 || dy != 0) c.translate(dx, dy);
            c.drawBitmap(bitmap, null, dstRect, backgroundPaint);

            c.restoreToCount(sc);
        }
    }

    /**
     * Turns drags into direct offset changes through a GestureDetector. After a release or fling
     * that leaves the image out of bounds, it runs a Scroller animation that moves the offsets by
     * the overscroll distance. Animation steps run through a Handler on the thread that built the
     * controller, and each step re-posts itself until the Scroller finishes.
     */
    public class ScrollController {

        private Scroller scroller;

        private GestureDetector gestureDetector;

        private int lastX;
        private int lastY;

        private Context context;

        /**
         * Message kinds: scrollMsg is posted by startFling, and settleMsg is posted by settle to
         * finish in recenterIfNeeded.
         */
        private final int scrollMsg = 0;
        private final int settleMsg = 1;

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each step moves the offsets by the previous Scroller position minus the current
                // one. A Scroller running from 0 to d therefore shifts the offset by -d in total.
                scroller.computeScrollOffset();
                //x轴
                int dx;
                int nextX = scroller.getCurrX();
                int tmpLastX = lastX;
                lastX = nextX;
                dx = tmpLastX - nextX;
                // An overscroll beyond a full view width is clamped and the animation is stopped.
                if (dx != 0) {
                    if (overscrollX > viewWidth) {
                        overscrollX = viewWidth;
                        stopFling();
                    } else if (overscrollX < -viewWidth) {
                        overscrollX = -viewWidth;
                        stopFling();
                    }
                }
                offsetX += dx;

                //y轴
                int dy;
                int nextY = scroller.getCurrY();
                int tmpLastY = lastY;
                lastY = nextY;
                dy = tmpLastY - nextY;
                if (dy != 0) {
                    if (overscrollY > viewHeight) {
                        overscrollY = viewHeight;
                        stopFling();
                    } else if (overscrollY < -viewHeight) {
                        overscrollY = -viewHeight;
                        stopFling();
                    }
                }
                offsetY += dy;

                // check if end of scrolling arrived
                boolean xStop = (Math.abs(nextX - scroller.getFinalX()) < 1);
                boolean yStop = (Math.abs(nextY - scroller.getFinalY()) < 1);
                if (xStop && yStop) {
                    scroller.getFinalX();
                    scroller.getFinalY();
                    scroller.forceFinished(true);
                }

                // While the Scroller is running, the same message kind is re-posted. Because
                // sendMessage clears pending messages, the settleMsg that settle posts replaces
                // startFling's scrollMsg, so a pull-back animation runs as settleMsg and ends in
                // recenterIfNeeded.
                if (!scroller.isFinished()) {
                    handler.sendEmptyMessage(msg.what);
                } else if (msg.what == scrollMsg) {
                    ScrollController.this.settle();
                } else {
                    ScrollController.this.recenterIfNeeded();
                }
                // A repaint is requested only when this step actually moved the offsets.
                if (dx != 0 || dy != 0) {
                    notifyRender();
                }
            }
        };

        public ScrollController(Context context) {
            this.gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {

                        // distanceX/Y are the previous position minus the current one, so adding
                        // them to the offsets makes the image follow the finger.
                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                                float distanceX, float distanceY) {
                            touchMode = 0;
                            offsetX += distanceX;
                            offsetY += distanceY;
                            notifyRender();
                            return true;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            // Fling velocity is ignored. A fling only triggers the pull-back, and
                            // only when the image is out of bounds.
                            touchMode = 0;
                            if (clampToBounds()) {
                                settle();
                                return true;
                            }
                            return false;
                        }
                    });
            gestureDetector.setIsLongpressEnabled(false);
            this.scroller = new Scroller(context);
            this.context = context;
        }


        /**
         * Stores how far the image has left its allowed area in overscrollX/Y and returns true
         * when a pull-back is needed. Vertically the drawn image must cover the frame;
         * horizontally viewRect must cover the view. Example: frame top 555, imageRect.top 555 and
         * offsetY -30 give leftVisibleOffsetY 30. overscrollY becomes -30, and the animation adds
         * 30 back to offsetY.
         */
        private boolean clampToBounds() {
            boolean needsUpdate = false;

            int leftVisibleOffsetY = imageState.imageRect.top - offsetY -
                    (viewHeight - getFrameHeight()) / 2;
            int rightVisibleOffsetY = viewHeight
                    - imageState.imageRect.bottom + offsetY -
                    (viewHeight - getFrameHeight()) / 2;

            if (leftVisibleOffsetY > 0) {
                needsUpdate = true;
                overscrollY = -leftVisibleOffsetY;
            } else if (rightVisibleOffsetY > 0) {
                overscrollY = rightVisibleOffsetY;
                needsUpdate = true;
            } else {
                overscrollY = 0;
            }

            int leftVisibleOffset = imageState.viewRect.left - offsetX;
            int rightVisibleOffset = viewWidth - imageState.viewRect.right
                    + offsetX;

            if (leftVisibleOffset > 0) { // 试图越界
                needsUpdate = true;
                overscrollX = offsetX - imageState.viewRect.left;
            } else if (rightVisibleOffset > 0) {
                overscrollX = rightVisibleOffset;
                needsUpdate = true;
            }

            return needsUpdate;
        }

        /**
         * Starts scroller fling by moving to (dx,dy) in duration milliseconds
         */
        public void startFling(int dx, int dy, int duration) {
            // lastX/lastY are reset because the Scroller always starts at (0,0). A duration of 0
            // becomes 400 ms.
            scroller.forceFinished(true);
            lastX = 0;
            lastY = 0;
            if (duration == 0) {
                duration = 400;
            }
            scroller.startScroll(0, 0, dx, dy, duration);
            sendMessage(scrollMsg);
            markRecenter();
        }

        public void stopFling() {
            scroller.forceFinished(true);
        }

        /**
         * With no provider nothing pans and false is returned. When the detector does not consume
         * an UP, the bounds are checked and any needed pull-back starts.
         */
        public boolean handleTouch(MotionEvent e) {
            if (adapter != null) {
                // skip handling if gesture detector handles it
                if (this.gestureDetector.onTouchEvent(e)) {
                    return true;
                } else {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            return false;
                        case MotionEvent.ACTION_UP:
                            if (!clampToBounds()) {
                                return false;
                            }
                            settle();
                            return true;
                        default:
                            return true;
                    }
                }
            }
            return false;

        }

        /**
         * Clearing first keeps at most one pending message of either kind.
         */
        private void sendMessage(int what) {
            clearMessages();
            this.handler.sendEmptyMessage(what);
        }

        private void clearMessages() {
            handler.removeMessages(scrollMsg);
            handler.removeMessages(settleMsg);
        }

        /**
         * An overscroll above one pixel on either axis starts an animation. The settleMsg always
         * follows and, since it is posted after clearing, takes over the animation steps.
         */
        private void settle() {
            if (Math.abs(overscrollX) > 1 || Math.abs(overscrollY) > 1) {
                startFling(overscrollX, overscrollY, 0);
            }
            sendMessage(settleMsg);
        }


        private void markRecenter() {
            if (!recenterPending) {
                recenterPending = true;
            }
        }

        /**
         * Clears overscrollX after a fling. If the image's left edge sits right of the view's left
         * edge (viewRect.left - offsetX > 0), offsetX snaps to viewRect.left.
         */
        void recenterIfNeeded() {
            if (recenterPending) {
                overscrollX = 0;
                recenterPending = false;
            }

            boolean r = (imageState.viewRect.left - offsetX > 0);
            if (r) {
                offsetX = imageState.viewRect.left;
            }
        }
    }
}
