/*
 * Plays a short burst on a like icon: the icon appears, grows and fades over about 200 ms, then is
 * reset and hidden. The animator owns one Handler and at most one current frame runnable, and each
 * frame re-posts itself every 16 ms until it finishes.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class BBSLikeIconAnimator {

    private ImageView iconView;
    private Handler handler;
    private CustomRunnable runnable;

    public BBSLikeIconAnimator(ImageView iconView) {
        this.iconView = iconView;
        // new Handler() binds to the calling thread's Looper, so the animator must be built on a
        // thread that has one, and the frames run on that same thread.
        handler = new Handler();
    }

    /**
     * A restart ends the previous run first, which resets and hides the icon. A copy of the old
     * runnable that is still queued stops drawing, because its finished flag is now set.
     */
    public void start() {
        if (runnable != null) {
            runnable.finish();
        }
        runnable = new CustomRunnable(iconView, handler);
        handler.postDelayed(runnable, 16);
    }

    static class CustomRunnable implements Runnable {

        private ImageView view;
        private long startTime;
        private boolean finished;
        private Handler handler;

        private CustomRunnable(ImageView view, Handler handler) {
            this.view = view;
            finished = false;
            startTime = -1;
            this.handler = handler;
        }

        private void finish() {
            finished = true;
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
            view.setVisibility(View.GONE);
        }

        @Override
        public void run() {
            // The first frame, not start(), records the start time and shows the view, so the
            // initial 16 ms post delay is not counted in the 200 ms.
            if (startTime < 0) {
                view.setVisibility(View.VISIBLE);
                startTime = System.currentTimeMillis();
            }

            if (finished) {
                return;
            }

            long nowTime = System.currentTimeMillis();

            // delta is elapsed time as a fraction of 200 ms. At 100 ms it is 0.5, which gives a
            // scale of 1.35 and an alpha of 0.5. Once it passes 1.0 the run finishes and stops
            // re-posting.
            double delta = (nowTime - startTime) / 200.0;
            if (delta > 1.0) {
                finish();
            } else {
                view.setScaleX((float) (1 + 0.7 * delta));
                view.setScaleY((float) (1 + 0.7 * delta));
                view.setAlpha((float) (1.0 - delta));
                handler.postDelayed(this, 16);
            }
        }
    }

}
