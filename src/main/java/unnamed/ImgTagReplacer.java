package unnamed;

import java.util.regex.Pattern;

/**
 * Carries the inner-URL pattern and turns each whole "[img]…[/img]" match into a self-closing img
 * tag.
 */
final class ImgTagReplacer implements RegexReplacer.MatchTransformer {
    private final Pattern pattern;

    private ImgTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static RegexReplacer.MatchTransformer create(Pattern pattern) {
        return new ImgTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceImgTag(pattern, match);
    }
}
