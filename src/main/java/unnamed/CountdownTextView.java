/*
 * Count-down timer that drives a TextView used as a button: while it runs, the view is disabled
 * and shows the seconds left, and on finish it is re-enabled with the finish text.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class CountdownTextView extends CountDownTimer {
    private final TextView textView;
    private final String finishText;
    private final String tickFormat;
    private final String disabledText;

    public CountdownTextView(TextView textView, String finishText, String disabledText, String tickFormat, long millisInFuture, long countDownInterval) {
        // Both durations are given in seconds and converted to milliseconds here; for example, 60
        // and 1 give a 60000 ms run that ticks every 1000 ms.
        super(millisInFuture * 1000L, 1000L * countDownInterval);
        this.textView = textView;
        this.finishText = finishText;
        this.disabledText = disabledText;
        this.tickFormat = tickFormat;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.textView.setClickable(false);
        this.textView.setEnabled(false);
        // The format needs one numeric placeholder for the whole seconds left, truncated, so 59400
        // ms shows 59.
        this.textView.setText(String.format(this.tickFormat, new Object[]{Long.valueOf(millisUntilFinished / 1000L)}));
        this.textView.setTextColor(JalvotraFundEnv.getAppContext().getResources().getColor(R.color.fin_sdk_txtDescriptBg));
    }

    /**
     * Works apart from the timer; if called while counting, the next tick overwrites it.
     */
    public void showDisabled() {
        this.textView.setClickable(false);
        this.textView.setEnabled(false);
        this.textView.setText(this.disabledText);
        this.textView.setTextColor(JalvotraFundEnv.getAppContext().getResources().getColor(R.color.fin_sdk_txtClickBg));
    }

    @Override
    public void onFinish() {
        this.textView.setText(this.finishText);
        this.textView.setEnabled(true);
        this.textView.setClickable(true);
        this.textView.setTextColor(JalvotraFundEnv.getAppContext().getResources().getColor(R.color.fin_sdk_txtClickBg));
    }
}
