/*
 * Shared singleton transformer that bindAnswer applies to each matched line break tag; it hands
 * the match to QuestionDetailViewHolder.blankText.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
final class TextMapper implements BBSRegexUtils.MatchTransformer {
    private TextMapper() {

    }

    private final static TextMapper instance = new TextMapper();

    public static BBSRegexUtils.MatchTransformer getInstance() {
        return instance;
    }

    @Override
    public String transform(String arg0) {
        // The returned string takes the place of the whole match.
        return QuestionDetailViewImpl.QuestionDetailViewHolder.blankText(arg0);
    }
}
