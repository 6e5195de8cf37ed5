/*
 * Header of an assets screen that shows amounts bound from an FpItemBean, lets the user mask them,
 * and forwards taps to listeners set from outside. FpBaseView drives the layout: getLayoutId picks
 * the layout, findViews wires the click handlers, and updateViews arranges the tag2/text2 pair and
 * the divider on each bind. The first bind counts text1 up from zero with a ValueAnimator unless
 * the amounts are masked. showMaskedAmounts and showAmounts toggle the eye icon and amountsMasked
 * and rewrite the displayed strings; they share the cached item and the single valueAnimator,
 * which showMaskedAmounts stops before writing masked text.
 */
package com.jalvotra.financessdk.widget;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.NumUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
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


public class AssetsSdkHeaderView extends FpBaseView {

    private View divider;
    private View contentView;
    private View labelArea;
    private View bottomArea;

    private ImageView headBgImage;
    private ImageView assetsInfoImage;
    private ImageView hideAccountImage; // 隐私按钮
    private ValueAnimator valueAnimator;

    private TextView totalAssetsLabel;
    private TextView transactionRecordView;
    private FpItemBean item;
    private View.OnClickListener hideMoneyClickListener;
    private View.OnClickListener assetsHelpClickListener;
    private View.OnClickListener transactionRecordClickListener;
    private View.OnClickListener assetsClickListener;

    /**
     * Matches from the first run of digits, '.', '-' or '|' to the end of the string, and
     * maskDigits uses it with replaceAll. For example, "Yesterday +12.30" becomes "Yesterday +* *
     * * *" because '+' is outside the class, while "1,234.56" is replaced whole because the match
     * starts at "1" and ".*" takes the rest.
     */
    Pattern amountPattern = Pattern.compile("[\\d|.-]+.*");

    /**
     * Only the first updateViews can start the count-up animation; later binds skip it.
     */
    private boolean firstBind = true;

    /**
     * True while the eye button shows amounts masked.
     */
    private boolean amountsMasked = false;

    public AssetsSdkHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetsSdkHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AssetsSdkHeaderView(ViewGroup group) {
        super(group);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_assets_parallax_sdk_header;
    }

    @Override
    protected void findViews() {
        super.findViews();
        divider = findViewById(R.id.headViewDivider);
        bottomArea = findViewById(R.id.llBottomArea);
        labelArea = findViewById(R.id.llAssetsLabelArea);
        contentView = findViewById(R.id.llContent);
        headBgImage = (ImageView) findViewById(R.id.ivHeaderBg);
        assetsInfoImage = (ImageView) findViewById(R.id.ivAssetsInfo);
        hideAccountImage = (ImageView) findViewById(R.id.ivHideAccount);
        transactionRecordView = (TextView) findViewById(R.id.tvTransactionRecord);

        // Each inner handler reads its listener field at click time, so listeners set after
        // findViews still take effect, and a null listener turns the tap into a no-op.
        assetsInfoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assetsHelpClickListener != null) {
                    assetsHelpClickListener.onClick(v);
                }
            }
        });

        hideAccountImage.setOnClickListener(new OnClickListener() {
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


        // Both profit views report to the same assets listener and then log the click twice in the
        // action record, once under a numeric key and once under a string key.
        getTag2().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAssetsClick(v);

                JalvotraFundEnv.getActionRecord().record(5957);
                JalvotraFundEnv.getActionRecord().record("client_position_click_last_day_profits");
            }
        });

        getTextView2().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAssetsClick(v);

                JalvotraFundEnv.getActionRecord().record(5958);
                JalvotraFundEnv.getActionRecord().record("client_position_click_total_profits");
            }
        });

        totalAssetsLabel = (TextView) findViewById(R.id.tvTotalAssetsLabel);
    }

    private void dispatchAssetsClick(View v) {
        if (assetsClickListener != null) {
            assetsClickListener.onClick(v);
        }
    }

    public void setHeadBgScale(float scale) {
        // Zero or negative scales are ignored, so this call cannot collapse or mirror the
        // background; accepted scales apply equally to both axes.
        if (scale > 0f) {
            headBgImage.setScaleX(scale);
            headBgImage.setScaleY(scale);
        }
    }

    public ImageView getHeadBgImageView() {
        return headBgImage;
    }

    public View getContentView() {
        return contentView;
    }

    public void showMaskedAmounts(FpItemBean item) {
        // The icon and the flag change even when item is null; in that case the displayed text is
        // left as it was.
        hideAccountImage.setImageResource(R.drawable.fin_sdk_eye_close);
        amountsMasked = true;
        if (item != null) {
            // Cancel first, or a running count-up would overwrite the masked text1 on its next
            // frame or at its end.
            cancelAmountAnimation();
            this.item = item;
            setText1(maskDigits(resolveText1(this.item), "* * * * *"));
            setText2(maskDigits(resolveText2(this.item), "* * * *"));
            setTag2(maskDigits(resolveTag2(this.item), "* * * *"));
            // text3 becomes INVISIBLE rather than GONE, so its space in the layout is kept.
            if (getTextView3() != null)
                getTextView3().setVisibility(INVISIBLE);
        }
    }

    public void showAmounts(FpItemBean item) {
        // Revealing sets the strings directly and does not replay the count-up.
        hideAccountImage.setImageResource(R.drawable.fin_sdk_eye_open);
        amountsMasked = false;
        if (item != null) {
            this.item = item;
            setText1(resolveText1(this.item));
            setText2(resolveText2(this.item));
            setTag2(resolveTag2(this.item));
            // text3 is only made visible again here, never hidden, so it stays INVISIBLE when the
            // item has no text3.
            if (getTextView3() != null && !TextUtils.isEmpty(resolveText3(this.item)))
                getTextView3().setVisibility(VISIBLE);
        }
    }

    private String maskDigits(CharSequence content, String text) {
        // Null or empty content yields an empty string instead of the mask, so a missing value
        // stays blank rather than showing asterisks.
        return !TextUtils.isEmpty(content) ? content.toString().replaceAll(amountPattern.pattern(), text) : "";
    }

    public void setOnHideMoneyButtonClickListener(OnClickListener hideMoneyClickListener) {
        this.hideMoneyClickListener = hideMoneyClickListener;
    }

    public void setOnAssetsHelpInfoClickListener(OnClickListener hideMoneyClickListener) {
        this.assetsHelpClickListener = hideMoneyClickListener;
    }

    public void setOnAssetsClickListener(OnClickListener assetsClickListener) {
        this.assetsClickListener = assetsClickListener;
    }

    public void setOnTransactionRecordClickListener(OnClickListener transactionRecordClickListener) {
        this.transactionRecordClickListener = transactionRecordClickListener;
    }

    @Override
    protected void updateViews(FpItemBean item) {
        super.updateViews(item);
        this.item = item;
        // Whether tag2 and text2 have text decides the layout. When both do, the divider shows and
        // both are left-aligned; a lone one is centred, and a missing one is GONE. For example,
        // tag2 "12.30" with an empty text2 gives a centred tag2, while text2 and the divider are
        // gone.
        boolean isTag2Set = !TextUtils.isEmpty(resolveTag2(item));
        boolean isText2Set = !TextUtils.isEmpty(resolveText2(item));

        boolean showDivider = isTag2Set && isText2Set;

        setVisibleIf(getTag2(), isTag2Set);
        setVisibleIf(getTextView2(), isText2Set);
        setVisibleIf(divider, showDivider);

        if ((!showDivider && isTag2Set)) {
            getTag2().setGravity(Gravity.CENTER);
        } else {
            getTag2().setGravity(Gravity.LEFT);
        }

        if ((!showDivider && isText2Set)) {
            getTextView2().setGravity(Gravity.CENTER);
        } else {
            getTextView2().setGravity(Gravity.LEFT);
        }

        // A missing text3 uses INVISIBLE here rather than setVisibleIf's GONE, so its space is
        // kept.
        if (!TextUtils.isEmpty(resolveText3(item))) {
            setVisibleIf(getTextView3(), true);
        } else {
            getTextView3().setVisibility(INVISIBLE);
        }

        // If showMaskedAmounts ran before the first bind, the count-up never plays, because
        // firstBind is cleared either way.
        if (firstBind) {
            if (!amountsMasked) {
                animateAmount(getTextView1(), item.getText1());
            }
            firstBind = false;
        }
    }

    private void animateAmount(final TextView view, final String text) {
        // Stops any earlier run; cancelAmountAnimation removes its listeners first, so the old
        // cancel callback writes no stale text.
        cancelAmountAnimation();

        final double amount = NumUtil.parseDouble(text, 0.0);
        final DecimalFormat format = new DecimalFormat("0.00");

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated fraction runs from 0 to 1, and each frame shows fraction × amount
                // with two decimals; for example, an amount of 1234.5 at fraction 0.5 shows
                // "617.25".
                float f = NumUtil.parseFloat(valueAnimator.getAnimatedValue().toString(), 1.0f);

                view.setText(format.format(f * amount));
            }
        });
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End and cancel both restore the original string, so the final display is exactly
                // the source text rather than the formatted product.
                view.setText(text);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setText(text);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The count-up lasts 2000 ms.
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    /**
     * Listeners are removed before cancel so that onAnimationCancel cannot write the unmasked text
     * back into text1, which showMaskedAmounts relies on. This does nothing when no animation has
     * been created yet.
     */
    public void cancelAmountAnimation() {
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
    }

    /**
     * A null view is skipped, and false hides the view with GONE.
     */
    private void setVisibleIf(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
