/*
 * Singleton mapper that casts its input to LikeStatusResponse and returns AnswerApi.isLikeSuccess
 * for it.
 */
package unnamed;

final class LikeResultMapper implements bdy {

    private static final LikeResultMapper INSTANCE = new LikeResultMapper();

    private LikeResultMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.isLikeSuccess((LikeStatusResponse) s);
    }
}
