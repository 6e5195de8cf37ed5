package unnamed;

import java.util.regex.Pattern;

/**
 * Carries the href pattern and rewrites each whole matched link through HtmlParser.replaceLinkTag.
 */
final class LinkTagReplacer implements RegexReplacer.MatchTransformer {
    private final Pattern pattern;

    private LinkTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static RegexReplacer.MatchTransformer create(Pattern pattern) {
        return new LinkTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceLinkTag(pattern, match);
    }
}
