/*
 * Header of an assets screen that binds an FpItemBean through FpBaseView and shows amounts in text
 * slots and a tag, choosing visibility and alignment from which values are present. On the first
 * bind the main amount counts up from zero. showMaskedData and showAmounts swap the values for
 * mask strings and back and flip the eye icon. Clicks on its icons and amounts go to listeners the
 * host sets, and applyParallax fades parts of the header as a scroll ratio changes.
 */
package com.jalvotra.financessdk.widget;

import unnamed.ViewUtils2;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.NumUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

import java.text.DecimalFormat;
import java.util.regex.Pattern;


public class AssetsHeaderView extends FpBaseView {

	//Animation
	private ValueAnimator amountAnimator;

	//Views
	private View divider;
	private View bottomArea;
	private View labelArea;

	private ImageView headerBg;
	private ImageView assetsInfoIcon;
	private ImageView hideAccountIcon;
	private TextView totalAssetsLabel;
	private TextView transactionRecordView;

	private FpItemBean item;

	/**
	 * Cleared after the first updateViews so the count-up plays once per view, not on each rebind.
	 */
	private boolean firstBind = true;

	/**
	 * These are read when a click happens, through handlers installed once in findViews, so they
	 * may be set before or after binding; a null listener makes the click do nothing.
	 */
	private OnClickListener hideMoneyClickListener;
	private OnClickListener assetsHelpClickListener;
	private OnClickListener transactionRecordClickListener;
	private OnClickListener assetsClickListener;


	public AssetsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssetsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AssetsHeaderView(ViewGroup parent) {
		super(parent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fin_sdk_assets_parallax_header;
	}

	@Override
	protected void findViews() {
		super.findViews();

		divider = findViewById(R.id.headViewDivider);
		bottomArea = findViewById(R.id.llBottomArea);
		labelArea = findViewById(R.id.llAssetsLabelArea);

		headerBg = (ImageView)findViewById(R.id.ivHeaderBg);
		assetsInfoIcon = (ImageView)findViewById(R.id.ivAssetsInfo);
		hideAccountIcon = (ImageView)findViewById(R.id.ivHideAccount);
		transactionRecordView = (TextView)findViewById(R.id.tvTransactionRecord);

		assetsInfoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (assetsHelpClickListener != null) {
					assetsHelpClickListener.onClick(v);
				}
			}
		});

		hideAccountIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hideMoneyClickListener != null) {
					hideMoneyClickListener.onClick(v);
				}
			}
		});

		transactionRecordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (transactionRecordClickListener != null) {
					transactionRecordClickListener.onClick(v);
				}
			}
		});

		// Both amount slots forward to the same assets listener, but each records its own action.
		getTag2().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAssetsClick(v);
				JalvotraFundEnv.getActionRecord().record(5957);
				JalvotraFundEnv.getActionRecord().record("client_position_click_last_day_profits");
			}
		});

		getTextView2().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAssetsClick(v);
				JalvotraFundEnv.getActionRecord().record(5958);
				JalvotraFundEnv.getActionRecord().record("client_position_click_total_profits");
			}
		});

		totalAssetsLabel = (TextView)findViewById(R.id.tvTotalAssetsLabel);
	}

	//资产的点击事件
	private void onAssetsClick(View v) {
		if (assetsClickListener != null) {
			assetsClickListener.onClick(v);
		}
	}

	public void setHeaderScale(float scale) {
		// Non-positive scales are ignored, so the background is never scaled to nothing or
		// flipped.
		if(scale > 0){
			headerBg.setScaleX(scale);
			headerBg.setScaleY(scale);
		}
	}

	//遮罩金额数据
	public void showMaskedData(FpItemBean item) {
		hideAccountIcon.setImageResource(R.drawable.fin_sdk_eye_close);

		if (item != null) {
			this.item = item;
			// The count-up is stopped first, without its end handler, so it cannot write the real
			// amount over the mask.
			cancelAnimation();
			String collect = "* * * * *";
			String text1 = maskDigits(resolveText1(this.item), collect);
			setText1(text1);
			collect = "* * * *";
			String text2 = maskDigits(resolveText2(this.item), collect);
			setText2(text2);
			String tag = maskDigits(resolveTag2(this.item), collect);
			setTag2(tag);
			if (getTextView3() != null) {
				getTextView3().setVisibility(View.INVISIBLE);
			}
		}


	}

	//暴露金额数据
	public void showAmounts(FpItemBean item) {
		hideAccountIcon.setImageResource(R.drawable.fin_sdk_eye_open);

		if (item != null) {
			this.item = item;

			setText1(resolveText1(this.item));
			setText2(resolveText2(this.item));
			setTag2(resolveTag2(this.item));

			// Text3 is only made visible here; when it has no value it keeps whatever visibility
			// it had.
			if (getTextView3() != null && !TextUtils.isEmpty(resolveText3(this.item))) {
				getTextView3().setVisibility(View.VISIBLE);
			}

		}
	}

	//正则表达式匹配出文本数据
	Pattern amountPattern = Pattern.compile("[\\d|.-]+.*");

	/**
	 * The pattern matches the first run of digits, dots, minus signs or '|' and then everything to
	 * the end, so all text from the first digit on becomes the mask: "¥1,234.56" turns into "¥* *
	 * * * *". Empty or null input gives an empty string.
	 */
	private String maskDigits(CharSequence value, String maskedValue) {
		return !TextUtils.isEmpty(value) ?
				value.toString().replaceAll(amountPattern.pattern(), maskedValue)
				: "";
	}

	//隐藏金额的点击
	public void setOnHideMoneyButtonClickListener(OnClickListener listener) {
		hideMoneyClickListener = listener;
	}

	//资产相关的帮助点击
	public void setOnAssetsHelpInfoClickListener(OnClickListener listener) {
		assetsHelpClickListener = listener;
	}

	public void setOnAssetsClickListener(OnClickListener listener) {
		assetsClickListener = listener;

	}

	public void setOnTransactionRecordClickListener(OnClickListener listener) {
		transactionRecordClickListener = listener;
	}

	@Override
	protected void updateViews(FpItemBean item) {
		super.updateViews(item);

		this.item = item;

		boolean hasTag2 = !TextUtils.isEmpty(resolveTag2(item));
		boolean hasText2 = !TextUtils.isEmpty(resolveText2(item));
		boolean hasDivider = hasTag2 && hasText2;

		setViewVisible(getTag2(), hasTag2);
		setViewVisible(getTextView2(), hasText2);
		setViewVisible(divider, hasDivider);

		// When both are present, tag2 aligns right and text2 left so they meet at the divider; one
		// alone is centered.
		if (!hasDivider && hasTag2) {
			getTag2().setGravity(Gravity.CENTER);
		} else {
			getTag2().setGravity(Gravity.RIGHT);
		}

		if (!hasDivider && hasText2) {
			getTextView2().setGravity(Gravity.CENTER);
		} else {
			getTextView2().setGravity(Gravity.LEFT);
		}

		if (!TextUtils.isEmpty(resolveText3(item))) {
			setViewVisible(getTextView3(), true);
		} else {
			// INVISIBLE rather than GONE keeps text3's space, so the layout does not shift when it
			// later appears.
			getTextView3().setVisibility(INVISIBLE);
		}

		if (firstBind) {
			animateAmount(getTextView1(), item.getText1());
			firstBind = false;
		}
	}

	//对金额数据做动画处理
	private void animateAmount(final TextView view, final String textStr) {
		cancelAnimation();

		// Example: "1234.50" gives 1234.5; halfway through the 2000 ms the text shows "617.25".
		final double amount = NumUtil.parseDouble(textStr, 0.0);
		final DecimalFormat decimal = new DecimalFormat("0.00");
		amountAnimator = ValueAnimator.ofFloat(0, 1);
		amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = NumUtil.parseFloat(animation.getAnimatedValue().toString(), 1.0f);
				double value = ratio * amount;
				view.setText(decimal.format(value));
			}
		});
		amountAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the original string replaces the formatted value, so the final text
				// matches the bound data exactly rather than the 0.00 format.
				view.setText(textStr);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				view.setText(textStr);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		amountAnimator.setDuration(2000);
		amountAnimator.start();
	}

	//取消动画
	public void cancelAnimation() {
		if (amountAnimator != null) {
			// Listeners are removed before cancel so onAnimationCancel does not run and the text
			// already shown, such as a mask, stays.
			amountAnimator.removeAllListeners();
			amountAnimator.removeAllUpdateListeners();
			amountAnimator.cancel();
		}
	}

	//滑动的视差效果
	public void applyParallax(float parallaxRatio) {
		// A larger multiplier fades sooner: at ratio 0.8 the label area gets 1 - 0.2 * 4.1 = 0.18
		// while the bottom area gets 1 - 0.2 * 1.2 = 0.76. Text2 is not faded here.
		setViewAlpha(labelArea, computeAlpha(parallaxRatio, 4.1f));
		setViewAlpha(getTextView1(), computeAlpha(parallaxRatio, 3.3f));
		setViewAlpha(getTextView3(), computeAlpha(parallaxRatio, 2.5f));
		setViewAlpha(bottomArea, computeAlpha(parallaxRatio, 1.2f));
	}

	//动画入口
	public void playEntranceAnimation() {
		// The fades are grouped in one set and started together, including text2, which
		// applyParallax leaves alone.
		ViewPropertyAnimatorCompatSet animatorSet = new ViewPropertyAnimatorCompatSet();
		animatorSet.play(ViewUtils2.fadeTo(labelArea, 1, 400));
		animatorSet.play(ViewUtils2.fadeTo(getTextView1(), 1, 400));
		animatorSet.play(ViewUtils2.fadeTo(getTextView2(), 1, 400));
		animatorSet.play(ViewUtils2.fadeTo(getTextView3(), 1, 400));
		animatorSet.play(ViewUtils2.fadeTo(bottomArea, 1, 400));
		animatorSet.start();
	}

	private void setViewVisible(final View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	private void setViewAlpha(final View view, float alpha) {
		if (view != null) {
			ViewCompat.setAlpha(view, alpha);
		}
	}

	private float computeAlpha(final float ratio, final float multiplier) {
		// The result is clamped to 0..1. A ratio of 1 gives full opacity for any multiplier, and
		// any ratio at or below 1 - 1/multiplier gives 0.
		return Math.max(0, Math.min(1, 1 - (1 - ratio) * multiplier));
	}
}
