package com.jalvotra.financessdk.widget.headlinemember;

import android.view.View;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;

import java.util.HashMap;
import java.util.Map;

class HeadlineMemberView$3 implements View.OnClickListener {
    HeadlineMemberEntranceBean.HeaderLineVoBean headerLine;
    HeadlineMemberView memberView;

    @Override
    public void onClick(View view) {
        // No tag exists until the notice has rotated once, so clicks before that are ignored.
        if (memberView.headlineContainer.getTag() == null) {
            return;
        }
        if (headerLine.getList() == null || headerLine.getList().size() <= 0) {
            return;
        }
        // Unboxes the Integer stored by the item change listener.
        int position = (int) memberView.headlineContainer.getTag();
        // An index past the end of the current list, for example after it shrank, is ignored.
        if (position < headerLine.getList().size()) {
            String contentUrl = headerLine.getList().get(position).getContentUrl();
            FinanceWebViewSDK.start(memberView.getContext(), contentUrl);

            // 头条位点击
            Map<String, String> params = new HashMap<>();
            params.put("ThreadUrl", contentUrl);
            // Logs the same index that was used to pick the URL.
            params.put("ThreadposId", memberView.headlineContainer.getTag().toString());
            JalvotraFundEnv.getActionRecord().recordEvent("50402", params);
        }
    }
}
