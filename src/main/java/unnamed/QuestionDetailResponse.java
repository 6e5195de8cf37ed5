/*
 * Typed result of parseQuestionDetail: the question's subject, message, creation time, author uid
 * and answer count. userAttribute is a list of maps from string keys to string lists.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * 获取问题详情
 */
public class QuestionDetailResponse {

    @nv(a = "data")
    public QuestionDetailData data;

    public static class QuestionDetailData {
        @nv(a = "subject")
        public String subject;

        @nv(a = "createdTime")
        public String createdTime;

        @nv(a = "userAttribute")
        public List<Map<String, List<String>>> userAttribute;

        @nv(a = "message")
        public String message;

        @nv(a = "uid")
        public int uid;

        @nv(a = "answerCount")
        public int answerCount;
    }
}
