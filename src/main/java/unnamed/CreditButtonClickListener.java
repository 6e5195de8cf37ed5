/*
 * Click listener bound to one CreditActivity; it forwards each button click, with the clicked
 * view, to the static handler CreditActivity.onButtonClick.
 */
package unnamed;

import android.view.View;

import com.lanrovan.android.bbs.sdk.duiba.CreditActivity;

public final class CreditButtonClickListener implements View.OnClickListener {

    private final CreditActivity activity;

    private CreditButtonClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CreditActivity activity) {
        return new CreditButtonClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        CreditActivity.onButtonClick(activity, v);
    }
}
