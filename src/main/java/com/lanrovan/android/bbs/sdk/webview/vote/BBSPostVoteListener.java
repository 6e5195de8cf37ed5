package com.lanrovan.android.bbs.sdk.webview.vote;

/**
 * Connects the post editor's vote button with the vote-in-post page.
 */
public interface BBSPostVoteListener {

    /**
     * The page's vote, or null when the page cleared it.
     */
    void onVoteResult(BBSVoteVo data);

    /**
     * The vote the editor holds, pushed to the page when it has loaded.
     */
    BBSVoteVo getCurrentVote();
}
