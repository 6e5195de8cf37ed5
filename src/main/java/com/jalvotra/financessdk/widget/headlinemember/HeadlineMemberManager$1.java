package com.jalvotra.financessdk.widget.headlinemember;

class HeadlineMemberManager$1 implements HeadlineMemberView.OnRefreshListener {
    HeadlineMemberManager manager;

    @Override
    public void onRefresh(boolean headlineLoaded, boolean memberLoaded) {
        // Forwards the view's load flags; the manager removes the header only when both are false.
        manager.onLoadStateChanged(headlineLoaded, memberLoaded);
    }
}
