/*
 * Typed result of parseAnswerDetail: the answer's author and content in basicInfo, plus the
 * question id, subject and the follow, follow-button and like flags for the viewer. AuthorInfo
 * carries both a createdTimeMillis number and a createdTime string, and a pageNumIndex string that
 * shares its name with the request parameter getAnswerDetail and getAnswerList send. Ids here are
 * int, whereas AnswerListResponse holds id and uid as long.
 */
package unnamed;

/**
 * 获取回答的详情，包括用户信息，文章等信息。
 */
public class AnswerDetailResponse {

    @nv(a = "data")
    public AnswerDetailData data;

    public static class AnswerDetailData {

        @nv(a = "basicInfo")
        public AuthorInfo basicInfo;

        @nv(a = "questionId")
        public int questionId;

        @nv(a = "subject")
        public String subject;

        @nv(a = "showFollowButton")
        public boolean showFollowButton;

        @nv(a = "followed")
        public boolean followed;

        @nv(a = "liked")
        public boolean liked;

        public static class AuthorInfo {
            @nv(a = "homePageUrl")
            public String homePageUrl;

            @nv(a = "avatarUrl")
            public String avatarUrl;

            @nv(a = "verifyUrl")
            public String verifyUrl;

            @nv(a = "nickname")
            public String nickname;

            @nv(a = "uid")
            public int uid;

            @nv(a = "likes")
            public int likes;

            @nv(a = "id")
            public int id;

            @nv(a = "createdTimeMillis")
            public long createdTimeMillis;

            @nv(a = "createdTime")
            public String createdTime;

            @nv(a = "pageNumIndex")
            public String pageNumIndex;

            @nv(a = "content")
            public String content;
        }
    }
}
