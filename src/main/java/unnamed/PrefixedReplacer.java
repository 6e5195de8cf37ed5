/*
 * Holds the first src value found in an <img> tag. transform returns HtmlParser.normalizeText of
 * that stored value, which replaceImageUrl uses as the new src.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
final class PrefixedReplacer implements BBSRegexUtils.MatchTransformer {
    private final String prefix;

    private PrefixedReplacer(String prefix) {
        this.prefix = prefix;
    }

    public static BBSRegexUtils.MatchTransformer create(String prefix) {
        return new PrefixedReplacer(prefix);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.normalizeText(prefix, match);
    }
}
