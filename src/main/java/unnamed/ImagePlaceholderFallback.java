/*
 * Shared stateless MatchTransformer for convertToPlainText's second pass, replacing each
 * placeholder and its surrounding newlines with the bare placeholder from
 * imagePlaceholderFallback.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
final class ImagePlaceholderFallback implements BBSRegexUtils.MatchTransformer {
    private static final ImagePlaceholderFallback INSTANCE = new ImagePlaceholderFallback();

    private ImagePlaceholderFallback() {
    }

    public static BBSRegexUtils.MatchTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String match) {
        return HtmlParser.imagePlaceholderFallback(match);
    }
}
