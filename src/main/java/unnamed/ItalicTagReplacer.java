/*
 * Adapts HtmlParser.replaceItalicTag to a MatchTransformer, holding the inner-text pattern so
 * convertItalic can turn a matched [i]…[/i] into <i>…</i>.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class ItalicTagReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private ItalicTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new ItalicTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceItalicTag(pattern, match);
    }
}
