/*
 * MatchTransformer for convertUrl that passes each matched [url=…]…[/url] and its two patterns to
 * HtmlParser.replaceUrlTag, which builds an <a href> element.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class UrlTagReplacer implements BBSRegexUtils.MatchTransformer {
    /**
     * Extracts the address after [url=; endPattern extracts the link text before [/url]. Both must
     * match for the tag to be rewritten.
     */
    private final Pattern startPattern;
    private final Pattern endPattern;

    private UrlTagReplacer(Pattern startPattern, Pattern endPattern) {
        this.startPattern = startPattern;
        this.endPattern = endPattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern startPattern, Pattern endPattern) {
        return new UrlTagReplacer(startPattern, endPattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceUrlTag(startPattern, endPattern, match);
    }
}
