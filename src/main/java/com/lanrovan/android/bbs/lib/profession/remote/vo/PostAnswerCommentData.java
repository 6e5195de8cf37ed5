/*
 * Holds the new comment's id from the data key. getTid returns it, and it is 0 when the key is
 * absent.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The comment just posted (api2/qa/add_answer_reply): its id.
 */
public class PostAnswerCommentData {
    private long data;

    public long getTid() {
        return data;
    }
}
