package com.lanrovan.android.bbs.lib.profession.remote.vo;

import android.databinding.BaseObservable;

import java.util.List;

/**
 * A page of a question's answers (api2/qa/answer_list).
 */
public class BBSQuestionDetailContent {
    public List<DataBean> data;

    /**
     * Extends BaseObservable so a bound row can be told to redraw after its like state changes.
     */
    public static class DataBean extends BaseObservable {
        public long uid;
        public String nickname;
        public String avatar;
        public String verifyUrl;
        public String content;
        public long pid;
        public int likeCount;
        public int commentCount;
        public String cursor;
        public String createTime;
        public String authorTitle;
        public List<Object> comments;
        public boolean liked;

        /**
         * The like was toggled (by the presenter): the row is drawn again.
         */
        public void praise() {
            // notifyChange redraws every bound property of the row, so liked and likeCount must
            // already hold their new values before this call.
            notifyChange();
        }
    }
}
