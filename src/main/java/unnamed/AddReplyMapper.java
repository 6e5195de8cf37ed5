/*
 * Singleton mapper whose call casts its input to String and returns AnswerApi.parseAddReply's
 * result for it.
 */
package unnamed;

final class AddReplyMapper implements bdy {

    private static final AddReplyMapper INSTANCE = new AddReplyMapper();

    private AddReplyMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAddReply((String) s);
    }
}
