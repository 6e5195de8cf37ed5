/*
 * Singleton mapper whose call casts its input to String and returns parseAddAnswer's result for
 * it.
 */
package unnamed;

final class AddAnswerMapper implements bdy {

    private static final AddAnswerMapper INSTANCE = new AddAnswerMapper();

    private AddAnswerMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAddAnswer((String) s);
    }
}
