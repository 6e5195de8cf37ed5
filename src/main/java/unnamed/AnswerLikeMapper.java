/*
 * Singleton mapper whose call casts its input to String and returns
 * AnswerApi.parseAnswerOptResult's result.
 */
package unnamed;

final class AnswerLikeMapper implements bdy {

    private static final AnswerLikeMapper INSTANCE = new AnswerLikeMapper();

    private AnswerLikeMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAnswerOptResult((String) s);
    }
}
