/*
 * Response shape for a new post, holding the new tid.
 */
package unnamed;

/**
 * 添加新贴。
 */
public class AddPostResponse {
    @nv(a = "data")
    public AddPostData data;

    public static class AddPostData {
        @nv(a = "tid")
        public int tid;
    }
}
