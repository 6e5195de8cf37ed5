/*
 * Holds one link's href value; transform returns HtmlParser.cleanText of it, which is its
 * UrlUtils.normalizeUrl form, for replaceLinkTag.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
final class LineBreakTrimmer implements BBSRegexUtils.MatchTransformer {
    private final String text;

    private LineBreakTrimmer(String text) {
        this.text = text;
    }

    public static BBSRegexUtils.MatchTransformer create(String text) {
        return new LineBreakTrimmer(text);
    }

    @Override
    public String transform(String match) {
        return HtmlParser.cleanText(text, match);
    }
}
