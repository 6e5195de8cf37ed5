/*
 * Click listener bound to one CreditActivity; it forwards each link click, with the clicked view,
 * to the static handler CreditActivity.onLinkClick.
 */
package unnamed;

import android.view.View;

import com.lanrovan.android.bbs.sdk.duiba.CreditActivity;

public final class CreditLinkClickListener implements View.OnClickListener {

    private final CreditActivity activity;

    private CreditLinkClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CreditActivity activity) {
        return new CreditLinkClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        CreditActivity.onLinkClick(activity, v);
    }
}
