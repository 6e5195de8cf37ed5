package unnamed;

/**
 * 添加问题
 */
public class AddQuestionResponse {
    @nv(a = "data")
    public AddQuestionData data;

    /**
     * tid is a content id of the kind getQuestionDetail takes.
     */
    public static class AddQuestionData {
        @nv(a = "tid")
        public int tid;
    }
}
