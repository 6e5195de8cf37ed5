/*
 * Adapts HtmlParser.replaceBoldTag to a BBSRegexUtils MatchTransformer, holding the inner-text
 * pattern so convertBold can turn a matched [b]…[/b] into <b>…</b>.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class BoldTagReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private BoldTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new BoldTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceBoldTag(pattern, match);
    }
}
