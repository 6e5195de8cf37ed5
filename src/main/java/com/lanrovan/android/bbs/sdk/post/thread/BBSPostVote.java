/*
 * Bottom-bar button for the post editor that opens a vote editor and shows how many vote options
 * are attached. A click, or a direct showVote call, notifies the owner through VoteListener,
 * records two tracking events, registers a callback on BBSPostVoteMiddleWare and then launches the
 * vote screen. Through that callback the vote screen reads the current BBSVoteVo and returns a new
 * one. The returned vote is stored and updates the option-count badge, and PostPresenter reads it
 * back when the thread is sent.
 */
package com.lanrovan.android.bbs.sdk.post.thread;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSPostVoteListener;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSPostVoteMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSVoteVo;

public class BBSPostVote implements BBSPostContract.BBSPostBottomButton {

    private View rootView;
    /**
     * Starts as an empty BBSVoteVo, so the first getCurrentVote returns an empty vote rather than
     * null; a null result later replaces it with null.
     */
    private BBSVoteVo voteVo = new BBSVoteVo();

    private Activity activity;
    /**
     * May be null, in which case showVote skips the notification.
     */
    private VoteListener listener;

    public BBSPostVote(Activity activity, VoteListener listener) {
        this.activity = activity;
        this.listener = listener;

    }

    @Override
    public BBSPostContract.BBSPostBottomButton.Direction getDirection() {
        return BBSPostContract.BBSPostBottomButton.Direction.RIGHT;
    }

    @Override
    public View createView(ViewGroup container, LayoutInflater inflater) {
        // Inflated only once; repeated calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_post_vote, container, false);
            rootView.setOnClickListener((View v) -> {
                onVoteClick(v);
            });
        }
        return rootView;
    }

    private void onVoteClick(View v) {
        showVote();
    }

    public void showVote() {
        if (listener != null) {
            listener.onVote();
        }
        PointSDK.track("post_vote");
        BBSPointUtils.trackEvent("post_thread_vote_click");
        // The callback is registered before launchVote and captures this instance, so results from
        // the vote screen update this button's vote and badge.
        BBSPostVoteMiddleWare.setVoteListener(new BBSPostVoteListener() {

            @Override
            public void onVoteResult(BBSVoteVo data) {
                setVoteVo(data);
                // A null result clears the vote and hides the badge; otherwise the badge shows the
                // option count, e.g. three options show 3.
                if (data == null) {
                    showCount(0);
                } else {
                    showCount(data.options.size());
                }
            }

            @Override
            public BBSVoteVo getCurrentVote() {
                return getVoteVo();
            }
        });
        BBSNeutronLaunchUtils.launchVote(activity);
    }

    public void showCount(int count) {
        // Views are looked up on each call; before createView nothing happens.
        if (rootView != null) {
            if (count > 0) {
                rootView.findViewById(R.id.bbs_post_vote_count_view).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.bbs_post_vote_count_text)).setText(String.valueOf(count));
            } else {
                rootView.findViewById(R.id.bbs_post_vote_count_view).setVisibility(View.GONE);
            }
        }
    }

    public BBSVoteVo getVoteVo() {
        return voteVo;
    }

    public void setVoteVo(BBSVoteVo voteVo) {
        this.voteVo = voteVo;
    }

    /**
     * PostPresenter supplies this as this::onVote, which hides the keyboard before the vote screen
     * opens.
     */
    interface VoteListener {

        void onVote();

    }

}
