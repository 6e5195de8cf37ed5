/*
 * MatchTransformer for convertLinks that keeps the href-value pattern and passes each matched <a
 * href=...>...</a> element to HtmlParser.replaceLinkTag to normalize that href.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class LinkTagReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private LinkTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new LinkTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceLinkTag(pattern, match);
    }
}
