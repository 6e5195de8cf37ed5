/*
 * Holds one parsed page of an answer's comments: a list of comments, each with its author and a
 * quoted comment. The fields have only getters, so they are filled reflectively when the response
 * is parsed. Any field missing from the response stays null or 0.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * A page of an answer's comments (api2/qa/answer_reply_list).
 */
public class AnswerCommentList {
    /**
     * Null when the response has no data, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long pid;
        private long answerId;
        private long postTime;
        /**
         * Kept as the server's string next to the numeric postTime; nothing here converts between
         * the two.
         */
        private String replyTime;
        private String message;
        private AuthorBean author;
        /**
         * Null when the response omits it.
         */
        private QuoteBean quote;

        public long getPid() {
            return pid;
        }

        public long getAnswerId() {
            return answerId;
        }

        /**
         * Milliseconds; with the pid it is the paging cursor.
         */
        public long getPostTime() {
            return postTime;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getMessage() {
            return message;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public QuoteBean getQuote() {
            return quote;
        }
        public static class AuthorBean {
            private String nickName;
            private String headImgUrl;
            private String verifyUrl;
            private String homeUrl;

            public String getNickName() {
                return nickName;
            }

            public String getHeadImgUrl() {
                return headImgUrl;
            }

            public String getVerifyUrl() {
                return verifyUrl;
            }

            public String getHomeUrl() {
                return homeUrl;
            }
        }

        /**
         * The comment replied to.
         */
        public static class QuoteBean {
            private String nickName;
            private String message;

            public String getNickName() {
                return nickName;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
