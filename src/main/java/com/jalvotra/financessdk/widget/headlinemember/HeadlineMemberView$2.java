package com.jalvotra.financessdk.widget.headlinemember;

class HeadlineMemberView$2 implements NoticeView.OnItemChangeListener {
    HeadlineMemberView memberView;

    /**
     * Stored as a boxed Integer; the click handlers cast it back and log it as ThreadposId.
     */
    @Override
    public void onItemChange(int position) {
        // 切换子项时记录当前位置，点击的时候就使用这个当前位置发送模块点击打点
        memberView.headlineContainer.setTag(position);
    }
}
