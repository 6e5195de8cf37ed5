/*
 * Singleton mapper whose call casts its input to String and returns AnswerApi.parseAnswerDetail's
 * result.
 */
package unnamed;

final class AnswerDetailMapper implements bdy {

    private static final AnswerDetailMapper INSTANCE = new AnswerDetailMapper();

    private AnswerDetailMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAnswerDetail((String) s);
    }
}
