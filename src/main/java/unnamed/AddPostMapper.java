/*
 * Singleton mapper whose call casts its input to String and returns AnswerApi.parseAddPost's
 * result for it.
 */
package unnamed;

final class AddPostMapper implements bdy {

    private static final AddPostMapper INSTANCE = new AddPostMapper();

    private AddPostMapper() {
    }

    public static bdy getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object s) {
        return AnswerApi.parseAddPost((String) s);
    }
}
