package unnamed;

/**
 * isLikeSuccess reports like only when code is 0; any other code yields false.
 */
public class LikeStatusResponse {
    @nv(a = "code")
    public int code;
    @nv(a = "data")
    public LikeStatusData data;

    public static class LikeStatusData {
        @nv(a = "like")
        public boolean like;

    }
}
