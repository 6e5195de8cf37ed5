/*
 * Singleton mapper whose call casts its input to String and returns
 * AnswerApi.parseQuestionDetail's result.
 */
package unnamed;

final class QuestionDetailMapper implements bdy {

    private static final QuestionDetailMapper INSTANCE = new QuestionDetailMapper();

    private QuestionDetailMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseQuestionDetail((String) s);
    }
}
