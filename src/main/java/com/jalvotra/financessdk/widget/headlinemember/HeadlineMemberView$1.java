package com.jalvotra.financessdk.widget.headlinemember;

import android.widget.TextView;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;

import java.util.HashMap;
import java.util.Map;

class HeadlineMemberView$1 implements NoticeView.OnItemClickListener {
    HeadlineMemberEntranceBean.HeaderLineVoBean headerLine;
    HeadlineMemberView memberView;

    @Override
    public void onItemClick(TextView childView, int position) {
        // position is NoticeView's currentIndex, so the list must be in the same order as the
        // notice texts.
        String contentUrl = headerLine.getList().get(position).getContentUrl();
        FinanceWebViewSDK.start(memberView.getContext(), contentUrl);

        // 头条位点击
        Map<String, String> params = new HashMap<>();
        params.put("ThreadUrl", contentUrl);
        // The tag is the index stored by the item change listener; it matches position only after
        // the first rotation.
        params.put("ThreadposId", memberView.headlineContainer.getTag().toString());
        // 50402 is the headline click event, shared with the container click handler.
        JalvotraFundEnv.getActionRecord().recordEvent("50402", params);
    }
}
