/*
 * Singleton mapper whose call casts its input to String and hands it to AnswerApi.parseAnswerList.
 */
package unnamed;

final class AnswerListMapper implements bdy {

    private static final AnswerListMapper INSTANCE = new AnswerListMapper();

    private AnswerListMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAnswerList((String) s);
    }
}
