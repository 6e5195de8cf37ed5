/*
 * Typed result of parseAnswerList: a list of answer items, each with author fields, content, like
 * count, times and its own pageNumIndex string. id and uid are long here, and images has untyped
 * elements, so readers must cast each one.
 */
package unnamed;

import java.util.List;

/**
 * 获取回答列表
 */
public class AnswerListResponse {

    @nv(a = "data")
    public List<AnswerItem> data;

    public static class AnswerItem {
        @nv(a = "avatarUrl")
        public String avatarUrl;

        @nv(a = "content")
        public String content;

        @nv(a = "images")
        public List<Object> images;

        @nv(a = "id")
        public long id;

        @nv(a = "likes")
        public int likes;

        @nv(a = "createdTime")
        public String createdTime;

        @nv(a = "createdTimeMillis")
        public long createdTimeMillis;

        @nv(a = "pageNumIndex")
        public String pageNumIndex;

        @nv(a = "verifyUrl")
        public String verifyUrl;

        @nv(a = "uid")
        public long uid;

        @nv(a = "nickname")
        public String nickname;
    }
}
