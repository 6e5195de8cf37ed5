package unnamed;

/**
 * 添加回答
 */
public class AddAnswerResponse {
    @nv(a = "data")
    public AddAnswerData data;

    /**
     * pid is an answer id of the kind getAnswerDetail takes as pId.
     */
    public static class AddAnswerData {
        @nv(a = "pid")
        public int pid;
    }
}
