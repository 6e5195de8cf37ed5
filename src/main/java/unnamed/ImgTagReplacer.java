/*
 * MatchTransformer for convertImg that keeps the pattern for the text between [img] and [/img], so
 * replaceImgTag can turn the match into an <img src> tag.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class ImgTagReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private ImgTagReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new ImgTagReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceImgTag(pattern, match);
    }
}
