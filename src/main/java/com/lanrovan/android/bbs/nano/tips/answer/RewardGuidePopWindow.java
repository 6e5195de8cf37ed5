/*
 * Shows a reward guide popup above an anchor view in the answer list, one at a time through a
 * static instance. If the list is scrolling or the anchor lies outside the visible band, show
 * waits for a scroll-idle callback instead. Once shown, a global-layout listener on the anchor
 * dismisses the popup and places it again whenever layout changes. A real dismiss clears the
 * blackboard flag that the deferred show and re-placement both check, detaches both listeners and
 * drops the instance. Internal re-placement sets suppressDismiss so that cleanup is skipped.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;

public class RewardGuidePopWindow extends PopupWindow {

    /**
     * True only across the dismiss inside reshowIfNeeded; onDismissed always resets it to false.
     */
    private boolean suppressDismiss = false;

    private BBSRecyclerView recyclerView;
    private View anchorView;
    private static RewardGuidePopWindow instance;

    /**
     * Kept in a field so the same listener object can later be removed from the anchor.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> reshowIfNeeded();

    private RewardGuidePopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.bbs_reward_guide_pop_view, null);

        setContentView(contentView);

        // A fully transparent background; with outside touches enabled, taps outside the popup can
        // close it.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        this.setOutsideTouchable(true);

        setOnDismissListener(() -> onDismissed());
    }

    final void onDismissed() {
        if(!suppressDismiss) {
            AnswerBlackboard.setNeedShowRewardGuide(false);
            if(recyclerView != null) {
                recyclerView.setScrollStateChangeListener(null);
            }
            if(anchorView != null) {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            if(instance == this) {
                instance = null;
            }
        }
        suppressDismiss = false;
    }

    /**
     * The first caller's context is kept until dismissInstance or a full dismiss clears the instance.
     */
    public static RewardGuidePopWindow getInstance(Context context) {
        if(instance == null) {
            instance = new RewardGuidePopWindow(context);
        }
        return instance;
    }

    public static void dismissInstance() {
        if(null != instance && instance.isShowing()) {
            // The listener is removed first, so this dismiss skips onDismissed and leaves the
            // blackboard flag as it is; the scroll listener is removed here. The instance is
            // cleared only when it was showing.
            instance.setOnDismissListener(null);
            instance.dismiss();
            if(instance.recyclerView != null) {
                instance.recyclerView.setScrollStateChangeListener(null);
            }
            instance = null;
        }
    }

    public void show(View v, final AnswerDetailContract.BBSAnswerDetailPresenter presenter) {
        if(presenter == null){
            return;
        }
        if(presenter.getRecyclerView() == null){
            return;
        }

        BBSRecyclerView bbsRecyclerView = presenter.getRecyclerView();
        // Remembered so that a later dismiss can unhook the scroll listener.
        recyclerView = bbsRecyclerView;
        // The immediate path does not check AnswerBlackboard.needShowRewardGuide; only the
        // deferred path and re-placement do.
        if(bbsRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE &&
                isAnchorVisible(v)) {
            showAnchored(v);
        } else {
            bbsRecyclerView.setScrollStateChangeListener(new BBSRecyclerView.OnScrollStateChange() {
                @Override
                public void onScrollStateChanged2(int newState) {
                    RewardGuidePopWindow.this.onScrollStateChanged(v, newState);
                }
            });
        }
    }

    /**
     * Shows the popup only when scrolling settles, the popup is not already showing, the anchor
     * lies in the visible band and the guide flag is still set.
     */
    private void onScrollStateChanged(View v, int newState) {
        // check if popwindow's anchor visible
        if(newState == RecyclerView.SCROLL_STATE_IDLE && !isShowing() &&
                isAnchorVisible(v) && AnswerBlackboard.needShowRewardGuide) {
            showAnchored(v);
        }
    }

    private void showAnchored(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centres a 160dp span on the anchor's horizontal middle and puts the top 50dp above the
        // anchor. At density 2, an anchor at x 100px that is 200px wide gives x = 100 + 100 - 160
        // = 40.
        showAtLocation(anchorView, Gravity.NO_GRAVITY,
                location[0] + anchorView.getWidth() / 2 - BBSDensityUtil.dip2px(anchorView.getContext(), 160) /  2, location[1] - BBSDensityUtil.dip2px(anchorView.getContext(), 50));
        this.anchorView = anchorView;
        // Added on every show; onDismissed removes it.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    final void reshowIfNeeded() {
        if(anchorView != null && isShowing()) {
            // Makes the onDismissed that this dismiss triggers skip cleanup, so the flag, the
            // listeners and the instance survive the move.
            suppressDismiss = true;
            dismiss();
            final int[] location = new int[2];
            // If the flag has been cleared or the anchor has left the visible band, the popup
            // stays dismissed while the instance and the anchor listener stay registered.
            if(AnswerBlackboard.needShowRewardGuide && isAnchorVisible(anchorView)) {
                anchorView.getLocationOnScreen(location);
                showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        location[0] + anchorView.getWidth() / 2 - BBSDensityUtil.dip2px(anchorView.getContext(), 160) /  2, location[1] - BBSDensityUtil.dip2px(anchorView.getContext(), 50));
            }
        }
    }

    private boolean isAnchorVisible(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The anchor counts as visible when its left edge is past 0 and its top is more than 55dp
        // down. At density 3, the top must exceed 165px.
        return location[0] > 0 && location[1] > BBSDensityUtil.dip2px(v.getContext(), 55);
    }

}
