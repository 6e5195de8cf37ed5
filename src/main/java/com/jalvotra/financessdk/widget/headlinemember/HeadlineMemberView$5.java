package com.jalvotra.financessdk.widget.headlinemember;

import android.view.View;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;

class HeadlineMemberView$5 implements View.OnClickListener {
    String url;
    HeadlineMemberView memberView;

    @Override
    public void onClick(View v) {
        // Opens the member URL; 50401 is the member click event, separate from the headline event
        // 50402.
        FinanceWebViewSDK.start(memberView.getContext(), url);

        // 会员位点击
        JalvotraFundEnv.getActionRecord().recordEventById(50401);
    }
}
