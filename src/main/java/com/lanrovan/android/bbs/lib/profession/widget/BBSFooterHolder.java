/*
 * Provides a RecyclerView footer row that shows list-loading state. create inflates the footer
 * layout without attaching it, and the private constructor starts an endless spin on the progress
 * icon. setStatus then chooses one of four states by toggling the content view, the icon and the
 * text. The animator runs for the holder's whole life, so icon visibility alone decides whether
 * the spin is seen.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;

public class BBSFooterHolder extends RecyclerView.ViewHolder {
    private ImageView progressIcon;
    private TextView footerText;

    private static int getLayoutId() {
        return R.layout.bbs_tab_footer;
    }

    public static BBSFooterHolder create(ViewGroup parent) {
        LayoutInflater i = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View item = i.inflate(getLayoutId(), parent, false);
        return new BBSFooterHolder(item);
    }

    private BBSFooterHolder(View itemView) {
        super(itemView);
        progressIcon = (ImageView) itemView.findViewById(R.id.footer_progress_icon);
        footerText = (TextView) itemView.findViewById(R.id.footer_text);
        // Rotates the icon from 0 to 360 degrees every 1200 ms at constant speed and repeats
        // forever, starting at construction whatever the status.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressIcon, "Rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void setContentBackgroundColor(int color) {
        // Looks the content view up on every call rather than caching it.
        itemView.findViewById(R.id.content_view).setBackgroundColor(color);
    }

    public void setDividerVisible(boolean visibility) {
        // true shows the divider; false removes it from layout with GONE rather than leaving blank
        // space.
        itemView.findViewById(R.id.footer_divider).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * A null status is ignored and leaves the current display. READY, LOADING and NO_MORE all show
     * the content with their own text, and only LOADING shows the spinning icon.
     */
    public void setStatus(FooterStatus status) {
        if (status != null) {
            switch (status) {
                case READY:
                    itemView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
                    progressIcon.setVisibility(View.GONE);
                    footerText.setText("上拉加载更多");
                    break;
                case LOADING:
                    itemView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
                    progressIcon.setVisibility(View.VISIBLE);
                    footerText.setText("正在加载...");
                    break;
                case NO_MORE:
                    itemView.findViewById(R.id.content_view).setVisibility(View.VISIBLE);
                    progressIcon.setVisibility(View.GONE);
                    footerText.setText("- 我是有底线的 -");
                    break;
                case HIDE:
                    // HIDE changes only the content view, leaving icon and text as they were until
                    // the next visible status sets them again.
                    itemView.findViewById(R.id.content_view).setVisibility(View.GONE);
                    break;
            }
        }
    }

    public enum FooterStatus {
        READY, LOADING, NO_MORE, HIDE
    }
}
