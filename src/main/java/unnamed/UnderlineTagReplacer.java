/*
 * Adapts HtmlParser.replaceUnderlineTag to a MatchTransformer, holding the inner-text pattern so
 * convertUnderline can turn a matched [u]…[/u] into <u>…</u>.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class UnderlineTagReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private UnderlineTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new UnderlineTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceUnderlineTag(pattern, match);
    }
}
