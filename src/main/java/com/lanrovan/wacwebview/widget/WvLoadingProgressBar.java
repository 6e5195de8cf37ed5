/*
 * Animates a view's width across the screen as a loading bar, using three chained runnables that a
 * Handler posts every 16 ms. start() resets the width to zero and runs a fast phase up to 80%, and
 * that phase hands over to a slow phase which creeps to 90% and stops. finish() switches to a fast
 * phase that fills to 100% and then hides the view. The cancelled flag on each runnable makes a
 * posted runnable return early once its phase is switched off.
 */
package com.lanrovan.wacwebview.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

public class WvLoadingProgressBar {

    View progressView;
	float progress;
	Handler handler;
	ProgressRunnable phaseOne;
	ProgressRunnable phaseTwo;
	ProgressRunnable phaseThree;
	private int screenWidth;
	/**
	 * The view must carry FrameLayout.LayoutParams, and this one object is changed and reapplied
	 * on every width change.
	 */
	private FrameLayout.LayoutParams layoutParams;
	Activity activity;
	/**
	 * Set by finish() and cleared by start(), it stops phase three from being posted again while
	 * it already runs.
	 */
	private boolean completing = false;
	
	class ProgressRunnable implements Runnable {
		public boolean cancelled = false;
		@Override
		public void run() {}
	}
	
	public WvLoadingProgressBar(Activity activity,View view){
		this.progressView = view;
		this.activity = activity;
		layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
		layoutParams = (FrameLayout.LayoutParams) progressView.getLayoutParams();
		screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		handler = new Handler();
		initRunnables();
		
	}
	
	/**
	 * Phase one begins after a 300 ms delay, and phases two and three are flagged off.
	 */
	public void start() {
		completing = false;
		resetProgress();
		phaseOne.cancelled = false;
		phaseTwo.cancelled = true;
		phaseThree.cancelled = true;
		handler.postDelayed(phaseOne, 300);
	}
	public void finish() {
		// Acts only while the bar is visible and not already completing, so a second call to
		// finish does nothing.
		if(isShowing() && !completing) {
			completing = true;
			phaseOne.cancelled = true;
			phaseTwo.cancelled = true;
			phaseThree.cancelled = false;
			handler.postDelayed(phaseThree, 16);
		}
	}
	public boolean isShowing() {
		return progressView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Progress and width are reset before the view is made visible, so the bar reappears at zero
	 * width.
	 */
	private void resetProgress() {
		progressView.setVisibility(View.GONE);
		progress = 0.0f;
		setWidth(0);
		progressView.setVisibility(View.VISIBLE);
	}
	
	private void initRunnables() {
		phaseOne = new ProgressRunnable() {
			@Override
			public void run() {
				if (cancelled || activity.isFinishing())
					return;
				// At 0.0064 per 16 ms tick, reaching 0.8 takes 125 ticks, or about 2 seconds.
				if (progress < 0.8f) {
					progress += 0.0064f;
					applyScale(progress);
					handler.postDelayed(this, 16);
				} else {
					phaseOne.cancelled = true;
					phaseTwo.cancelled = false;
					phaseThree.cancelled = true;
					handler.postDelayed(phaseTwo, 16);
				}
			}
		};
		phaseTwo = new ProgressRunnable() {
			@Override
			public void run() {
				if (cancelled || activity.isFinishing())
					return;
				// At 0.00032 per tick, going from 0.8 to 0.9 takes about 313 ticks, roughly 5
				// seconds. After that the runnable stops reposting and the bar waits for finish().
				if (progress < 0.90000004f) {
					progress += 0.00032f;
					applyScale(progress);
					handler.postDelayed(this, 16);
				}
			}
		};
		phaseThree = new ProgressRunnable() {
			@Override
			public void run() {
				if (cancelled || activity.isFinishing())
					return;
				// Adds 0.05 per tick, so starting near 0.9 it reaches 1 in about two ticks, and
				// the next run hides the view.
				if (progress < 1f) {
					progress += 0.05f;
					applyScale(progress);
					handler.postDelayed(this, 16);
				} else {
					progressView.setVisibility(View.GONE);
				}
			}
		};
	}
	
	private void setWidth(int w) {
		layoutParams.width = w;
		progressView.setLayoutParams(layoutParams);
	}
	
	/**
	 * The width is screenWidth times the fraction, truncated, so on a 1080-pixel screen a fraction
	 * of 0.5 gives 540.
	 */
	private void applyScale(float scale) {
		setWidth((int) (screenWidth * scale));
	}

	
	
	
}
