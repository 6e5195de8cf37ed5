/*
 * MatchTransformer for replaceImageSources that holds the src-value pattern and hands each matched
 * <img> tag to HtmlParser.replaceImageUrl, which normalizes its src.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import java.util.regex.Pattern;

final class ImgSrcReplacer implements BBSRegexUtils.MatchTransformer {
    private final Pattern pattern;

    private ImgSrcReplacer(Pattern pattern) {
        this.pattern = pattern;
    }

    public static BBSRegexUtils.MatchTransformer create(Pattern pattern) {
        return new ImgSrcReplacer(pattern);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.replaceImageUrl(pattern, match);
    }
}
