package unnamed;

import java.util.regex.Pattern;

/**
 * Carries the src pattern and rewrites each whole matched image tag through
 * HtmlParser.replaceImageUrl.
 */
final class ImgSrcReplacer implements RegexReplacer.MatchTransformer {
    private final Pattern pattern;

    private ImgSrcReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static RegexReplacer.MatchTransformer create(Pattern pattern) {
        return new ImgSrcReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceImageUrl(pattern, match);
    }
}
