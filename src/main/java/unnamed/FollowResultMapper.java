/*
 * Singleton mapper whose call casts its input to String and returns AnswerApi.parseFollowResult's
 * result.
 */
package unnamed;

final class FollowResultMapper implements bdy {

    private static final FollowResultMapper INSTANCE = new FollowResultMapper();

    private FollowResultMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseFollowResult((String) s);
    }
}
