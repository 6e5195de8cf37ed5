/*
 * Shared stateless MatchTransformer for convertToPlainText's first pass, turning each matched <img
 * src=.../> tag into the placeholder from HtmlParser.imagePlaceholder.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
final class ImagePlaceholderReplacer implements BBSRegexUtils.MatchTransformer {
    private static final ImagePlaceholderReplacer INSTANCE = new ImagePlaceholderReplacer();

    private ImagePlaceholderReplacer() {
    }

    public static BBSRegexUtils.MatchTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String match) {
        return HtmlParser.imagePlaceholder(match);
    }
}
