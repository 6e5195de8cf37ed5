/*
 * Plays a short scale-and-fade effect on a copy of the like icon by reposting a Runnable on a
 * Handler. startAnimation ends any running effect before scheduling a new one, so at most one run
 * from this animator moves the copy view at a time.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class LikeAnimator {
    // Scales up and fades out the copy of the like icon over 200 ms, one frame every 16 ms
    static class FadeAnimation implements Runnable{
        private long startTime;
        private boolean finished;
        private ImageView view;
        private Handler handler;

        private FadeAnimation(ImageView animView, Handler handler){
            view = animView;
            finished = false;
            startTime = -1;
            this.handler = handler;
        }

        private void finish(){
            finished = true;

            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);

            view.setVisibility(View.GONE);
        }

        @Override
        public void run() {
            // A negative start time marks the first frame, which shows the copy view and starts
            // the clock.
            if(startTime < 0) {
                view.setVisibility(View.VISIBLE);
                startTime = System.currentTimeMillis();
            }

            // Once finished, a run stops reposting itself, so a superseded run that is still
            // queued does nothing.
            if(!finished){
                // Example: 100 ms in gives a ratio of 0.5, a scale of 1.35 and an alpha of 0.5.
                // Past 200 ms the view is reset and hidden.
                double timeRatio = (System.currentTimeMillis() - startTime) / 200.0;

                if(timeRatio > 1){
                    finish();
                }else {
                    view.setScaleX((float) (timeRatio * 0.7 + 1));
                    view.setScaleY((float) (timeRatio * 0.7 + 1));

                    view.setAlpha((float) (1 - timeRatio));

                    handler.postDelayed(this, 16);
                }
            }
        }
    }

    private ImageView copyView;
    private FadeAnimation animator;
    private Handler handler;

    public LikeAnimator(ImageView animView){
        copyView = animView;
        // new Handler() binds to the calling thread's looper, so the animator has to be created on
        // a thread that has one, such as the UI thread.
        handler = new Handler();
    }

    public void startAnimation(){
        if(animator != null){
            // Ending the old run resets the copy view and stops its reposting before the new run
            // starts.
            animator.finish();
        }

        animator = new FadeAnimation(copyView, handler);

        handler.postDelayed(animator, 16);
    }
}
