package unnamed;

/**
 * Single shared transformer. It ignores the matched text and returns the single space from
 * blankText.
 */
final class TextMapper implements RegexReplacer.MatchTransformer {
    private TextMapper() {

    }

    private final static TextMapper instance = new TextMapper();

    public static RegexReplacer.MatchTransformer getInstance() {
        return instance;
    }

    @Override
    public String transform(String arg0) {
        return QuestionDetailViewImpl.QuestionDetailViewHolder.blankText(arg0);
    }
}
