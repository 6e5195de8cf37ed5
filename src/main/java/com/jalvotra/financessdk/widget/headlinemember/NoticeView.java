/*
 * Rotates a list of strings through stacked TextViews in a FrameLayout, one visible at a time.
 * setNoticeList rebuilds the children and starts a main-thread Handler loop. Each NoticeRunnable
 * run slides the current view up and out, advances currentIndex with wrap-around, and notifies the
 * change listener. It then slides the next view in from below and reposts itself after
 * noticeDuration. The running flag keeps start and stop from queuing twice. Detaching pauses the
 * loop and reattaching resumes it if it was running, and a click anywhere reports the current
 * index.
 */
package com.jalvotra.financessdk.widget.headlinemember;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告/轮播文字显示View
 * 使用TextView显示，不支持图片
 */

public class NoticeView extends FrameLayout implements View.OnClickListener {

	private final long animationDuration = 400;
	/**
	 * Used unless setNoticeDuration is given a positive value.
	 */
	private final long defaultNoticeDuration = 3600;
	private final int defaultTextColor = 0xFF000000;
	private int currentIndex;
	private AnimationSet enterAnimation;
	private AnimationSet exitAnimation;
	private FrameLayout.LayoutParams itemLayoutParams;
	private NoticeRunnable noticeRunnable;
	private long noticeDuration = defaultNoticeDuration;
	private OnItemClickListener itemClickListener;
	private boolean running;
	private List<TextView> textViews;
	private int textColor = defaultTextColor;
	/**
	 * Stays 0 when the attribute is absent, and createNoticeTextView then keeps the TextView's own
	 * default size.
	 */
	private float textSize;
	private Handler handler = new Handler(Looper.getMainLooper());
	private TextPaint textPaint;
	private int maxLines = 2;
	private OnItemChangeListener itemChangeListener;
	/**
	 * Records whether the loop was running at detach, so attaching again restarts it.
	 */
	private boolean resumeOnAttach;

	public NoticeView(Context context) {
		this(context, null);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NoticeView);
		textColor = typedArray.getColor(R.styleable.NoticeView_noticeTextColor, defaultTextColor);
		textSize = typedArray.getDimension(R.styleable.NoticeView_noticeTextSize, textSize);
		typedArray.recycle();
		initExitAnimation();
		initEnterAnimation();
		textPaint = new TextPaint();
	}

	private void initExitAnimation() {
		exitAnimation = new AnimationSet(false);
		// Moves from its own position to minus two parent heights. With a 40 px parent, it ends 80
		// px above and out of view.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -2);
		exitAnimation.addAnimation(translateAnimation);
		exitAnimation.setDuration(animationDuration);
	}

	private void initEnterAnimation() {
		enterAnimation = new AnimationSet(false);
		// Starts two parent heights below and ends at the view's own position.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 2, Animation.RELATIVE_TO_SELF, 0);
		enterAnimation.addAnimation(translateAnimation);
		enterAnimation.setDuration(animationDuration);
	}

	/**
	 * 设置列表到NoticeTextView
	 */
	public void setNoticeList(List<String> textList) {
		if (textList == null || textList.size() == 0) {
			return;
		}
		// With one item both animations are null, so each tick wraps back to the same view and the
		// text stays put while the listener still fires.
		if (textList.size() == 1) {
			setEnterAnimation(null);
			setExitAnimation(null);
		} else {
			// Rebuilt to undo a previous single-item list, which also resets any duration set
			// through setAnimationDuration back to 400 ms.
			initEnterAnimation();
			initExitAnimation();
		}
		// Stopped before the children are cleared, so no pending run indexes into the list while
		// it is rebuilt.
		stopNotice();
		removeAllViews();
		if (textViews == null) {
			textViews = new ArrayList<>();
		}
		textViews.clear();
		for (int i = 0; i < textList.size(); i++) {
			TextView child = createNoticeTextView(textList.get(i));
			textViews.add(child);
			addView(child);
		}
		currentIndex = 0;
		// 显示第一个TextView，开始动画
		textViews.get(currentIndex).setVisibility(View.VISIBLE);
		startNotice();
	}

	/**
	 * 停止文字公告滚动
	 */
	public void stopNotice() {
		if (running) {
			if (noticeRunnable != null) {
				this.handler.removeCallbacks(noticeRunnable);
			}
			running = false;
		}
	}

	/**
	 * 创建文本
	 */
	private TextView createNoticeTextView(String text) {
		if (itemLayoutParams == null) {
			// A single LayoutParams instance is shared by every child.
			itemLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		}
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(itemLayoutParams);
		textView.setLineSpacing(0, 1.2f);
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(textColor);
		textView.setVisibility(View.GONE);
		textView.setText(text);
		if (textSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		return textView;
	}

	/**
	 * 开始滚动
	 */
	public void startNotice() {
		if (!running) {
			if (this.noticeRunnable == null) {
				this.noticeRunnable = new NoticeRunnable();
			} else {
				this.handler.removeCallbacks(this.noticeRunnable);
			}
			// The first switch comes after one full noticeDuration, not immediately.
			this.handler.postDelayed(noticeRunnable, noticeDuration);
			running = true;
		}
	}

	/**
	 * 设置点击事件监听器
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.setOnClickListener(this);
		this.itemClickListener = itemClickListener;
	}

	public void setNoticeDuration(long noticeDuration) {
		// Non-positive values are ignored, and a new value takes effect at the next posting.
		if (noticeDuration > 0) {
			this.noticeDuration = noticeDuration;
		}
	}

	public void setAnimationDuration(long animationDuration) {
		if (animationDuration > 0) {
			// Only the current sets are changed, so a later setNoticeList with several items
			// restores 400 ms.
			if (enterAnimation != null) {
				enterAnimation.setDuration(animationDuration);
			}
			if (exitAnimation != null) {
				exitAnimation.setDuration(animationDuration);
			}
		}
	}

	/**
	 * 设置TextView文字显示的动画
	 */
	public void setEnterAnimation(AnimationSet enterAnimation) {
		this.enterAnimation = enterAnimation;
	}

	/**
	 * 设置TextView文字退出的动画
	 */
	public void setExitAnimation(AnimationSet exitAnimation) {
		this.exitAnimation = exitAnimation;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			startNotice();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Captured before stopNotice clears running.
		resumeOnAttach = running;
		stopNotice();
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null && textViews != null && textViews.size() > 0) {
			itemClickListener.onItemClick(textViews.get(currentIndex), currentIndex);
		}
	}

	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * 设置文本行数
	 */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public OnItemChangeListener getOnItemChangeListener() {
		return itemChangeListener;
	}

	public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
		itemChangeListener = onItemChangeListener;
	}

	public interface OnItemClickListener {
		void onItemClick(TextView childView, int position);
	}

	public interface OnItemChangeListener {
		void onItemChange(int position);
	}

	class NoticeRunnable implements Runnable {

		@Override
		public void run() {
			final TextView currentView = textViews.get(currentIndex);
			if (exitAnimation != null) {
				currentView.startAnimation(exitAnimation);
				exitAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						currentView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			// Wraps around, e.g. with three items index 2 goes back to 0.
			currentIndex++;
			if (currentIndex >= textViews.size()) {
				currentIndex = 0;
			}
			if (itemChangeListener != null) {
				itemChangeListener.onItemChange(currentIndex);
			}
			final TextView nextView = textViews.get(currentIndex);
			if (enterAnimation != null) {
				nextView.startAnimation(enterAnimation);
				enterAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The next view only becomes visible once its animation starts, so it
						// first appears at the offset position below.
						nextView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			// Reposting keeps the loop going until stopNotice removes the callback.
			handler.postDelayed(this, noticeDuration);
		}
	}
}
