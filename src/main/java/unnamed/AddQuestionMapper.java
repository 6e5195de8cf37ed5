/*
 * Singleton mapper whose call casts its input to String and hands it to
 * AnswerApi.parseAddQuestion.
 */
package unnamed;

final class AddQuestionMapper implements bdy {

    private static final AddQuestionMapper INSTANCE = new AddQuestionMapper();

    private AddQuestionMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAddQuestion((String) s);
    }
}
