/*
 * Holds one parsed answer page. Its data joins the question's title, subject and id, the viewer's
 * flags, the author's basic info, and the post and answer bodies. It also says whether
 * neighbouring answers exist. All fields are public and read directly.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import android.databinding.BaseObservable;

import java.util.List;

/**
 * An answer with its question, author and neighbours (api2/qa/answer_detail).
 */
public class BBSAnswerDetail {
    public DataBean data;

    /**
     * True for a null detail or a null data; callers check it before reading data's fields.
     */
    public static boolean isEmpty(BBSAnswerDetail detail) {
        return detail == null || detail.data == null;
    }

    /**
     * Extends BaseObservable so data-binding layouts can bind to it; its public fields themselves
     * send no change notifications.
     */
    public static class DataBean extends BaseObservable {
        public String title;
        public String subject;
        public long questionId;
        public boolean liked;
        public boolean favorite;
        public boolean followed;
        public boolean showFollowButton;
        /**
         * Tell whether a neighbouring answer exists on either side.
         */
        public boolean hasNext;
        public boolean hasPrevious;
        public BasicInfoBean basicInfo;
        public Post post;
        public Answer answer;

        public static class BasicInfoBean {
            public String nickname;
            public String avatarUrl;
            public String verifyUrl;
            public String bio;
        }
    }

    public static class Post {
        public long uid;
        public String nickname;
        public String avatar;
        public String content;
        public long pid;
        public int likeCount;
        public int commentCount;
        public int replyCount;
        public String cursor;
        public String createTime;
        public String authorTitle;
        public List<Image> images;
    }

    public static class Image {
        public String url;
    }

    public static class Answer {
        public String sourceId;
        public long latestId;
        public long pid;
        public String cursor;
        public String content;
        public int likeCount;
        public int commentCount;
        public long authorId;
        public String authorHomeUrl;
    }
}
