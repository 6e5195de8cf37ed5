/*
 * Singleton mapper whose call casts its input to String and returns AnswerApi.parseIsLiked's
 * LikeStatusResponse.
 */
package unnamed;

final class PostLikeStatusMapper implements bdy {

    private static final PostLikeStatusMapper INSTANCE = new PostLikeStatusMapper();

    private PostLikeStatusMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseIsLiked((String) s);
    }
}
