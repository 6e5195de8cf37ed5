/*
 * Converts forum BBCode into HTML, and from there into plain text or an ordered list of text and
 * image blocks. bbcodeToHtml is the shared first stage. It rewrites [img], [url], [b], [i] and [u]
 * tags into HTML, then normalizes the addresses inside the produced <a> and <img> tags. Each
 * rewrite runs BBSRegexUtils.replaceMatches with a small MatchTransformer class that calls back
 * into a package-private static helper here. No state is kept, and patterns are compiled on every
 * call.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明：Html解析类，按h5和纯文本的格式解析
 */
public class HtmlParser {

    /**
     * 解析成纯文本
     */
    public static String convertToPlainText(String bbcode) {
        // Image tags become a placeholder before Html.fromHtml strips the remaining markup, so
        // pictures survive as text. The last pass removes the newlines around each placeholder,
        // e.g. "a\n\n[图片]\nb" becomes "a[图片]b".
        String html = bbcodeToHtml(bbcode);
        String text = BBSRegexUtils.replaceMatches(html,
                Pattern.compile("<img src=\\\".+?\\\".*?/>"),
                ImagePlaceholderReplacer.getInstance());

        text = Html.fromHtml(text).toString();
        return BBSRegexUtils.replaceMatches(text,
                Pattern.compile("\\n*\\[图片\\]\\n*"),
                ImagePlaceholderFallback.getInstance());
    }

    /**
     * Every matched image tag gets the same placeholder text.
     */
    static String imagePlaceholder(String match) {
        return "[图片]";
    }

    static String imagePlaceholderFallback(String match) {
        return "[图片]";
    }

    /**
     * 解析成文字和图片交错的块。
     * 如 <img></img>文字<img></img>
     */
    public static List<Block> parseBlocks(String bbcode) {
        String html = bbcodeToHtml(bbcode);
        List<Block> blocks = new ArrayList<>();

        Pattern imgPattern = Pattern.compile("<img src=\\\".+?\\\".*?/>");
        Pattern srcPattern = Pattern.compile("(?<=<img src=\\\").+?(?=\\\")");
        String[] parts;
        // Each pass splits the remaining HTML at its first image tag. The text before it, trimmed
        // of whitespace and edge <br/> tags, becomes a text block if non-empty; the tag's src
        // becomes an image block; the rest is kept for the next pass. For example, 'hi<img
        // src="u"/>there' yields text hi, image u, text there. With no tag left the split has one
        // part and the loop stops.
        do {
            parts = html.split("<img src=\\\".+?\\\".*?/>", 2);
            if (0 < parts.length) {
                if (!TextUtils.isEmpty(trimLineBreaks(parts[0].trim()))) {
                    blocks.add(new Block(trimLineBreaks(parts[0].trim()), null));
                }
            }

            // The image is searched in the same string that was split, so it is the tag that ended
            // parts[0], and blocks keep source order.
            Matcher imgMatcher = imgPattern.matcher(html);
            if (imgMatcher.find()) {
                Matcher srcMatcher = srcPattern.matcher(imgMatcher.group());
                if (srcMatcher.find()) {
                    String src = srcMatcher.group();
                    // A blank src adds no block, but the text after that tag is still processed.
                    if (!TextUtils.isEmpty(src.trim())) {
                        blocks.add(new Block(null, src.trim()));
                    }
                }
            }

            // A tag at the very end leaves an empty second part, which also ends the loop.
            if (1 < parts.length) {
                html = parts[1];
            } else {
                html = null;
            }
        } while (!TextUtils.isEmpty(html));

        return blocks;
    }

    /**
     * Holds exactly one of text or imageUrl; parseBlocks always leaves the other null.
     */
    public static class Block {
        private String text;
        private String imageUrl;

        Block(String text, String imageUrl) {
            this.text = text;
            this.imageUrl = imageUrl;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Repeatedly strips <br/> tags, with optional whitespace before the slash as in <br />, first
     * from the start and then from the end. For example, "<br/><br />hi<br/>" becomes "hi". Null
     * or empty input is returned unchanged, and whitespace between tags stops the stripping.
     */
    public static String trimLineBreaks(String input) {
        if (!TextUtils.isEmpty(input)) {
            Pattern header = Pattern.compile("^<br\\s*?/>");
            Pattern footer = Pattern.compile("<br\\s*?/>$");

            Matcher headerMatcher = header.matcher(input);
            while (headerMatcher.find()) {
                int index = headerMatcher
                        .group()
                        .length();
                input = input.substring(index, input.length());
                headerMatcher = header.matcher(input);
            }

            Matcher footerMatcher = footer.matcher(input);
            while (footerMatcher.find()) {
                int index = footerMatcher
                        .group()
                        .length();
                input = input.substring(0, input.length() - index);
                footerMatcher = footer.matcher(input);
            }
        }

        return input;
    }

    /**
     * 解析成html格式，包含img、a、u、i、b、url
     */
    public static String bbcodeToHtml(String bbcode) {
        // Order matters here. [img] and [url] become HTML first because convertLinks and
        // replaceImageSources only match the <a href> and <img src> tags those steps produce, so
        // those two must run last.
        String text = convertImg(bbcode);
        text = convertUrl(text);
        text = convertBold(text);
        text = convertItalic(text);
        text = convertUnderline(text);
        text = convertLinks(text);
        text = replaceImageSources(text);
        return text;
    }

    public static String replaceImageSources(String input) {
        Pattern imgSrcPattern = Pattern.compile("<img src=\\\".+?\\\".*?/>");
        Pattern urlPattern = Pattern.compile("(?<=<img src=\\\").+?(?=\\\")");
        return BBSRegexUtils.replaceMatches(input, imgSrcPattern,
                ImgSrcReplacer.create(urlPattern));
    }

    /**
     * pattern finds the src value. Every occurrence of it in the tag is replaced by the normalized
     * form of the first one found, e.g. <img src="x"/> becomes <img src="N(x)"/> where N is
     * UrlUtils.normalizeUrl. A tag with no src match is returned as is.
     */
    static String replaceImageUrl(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher
                .group())) {
            result = BBSRegexUtils.replaceMatches(result,
                    pattern,
                    PrefixedReplacer.create(matcher
                            .group()));
        }

        return result;
    }

    /**
     * Returns UrlUtils.normalizeUrl of the src value stored in PrefixedReplacer.
     */
    static String normalizeText(String prefix, String host) {
        return UrlUtils.normalizeUrl(prefix);
    }

    /**
     * Matches whole <a href="...">...</a> elements and rewrites only the href value inside each,
     * leaving the link text alone.
     */
    public static String convertLinks(String input) {
        Pattern pattern = Pattern.compile("<a href=\\\".+?\\\".*?>.+?</a>");
        Pattern linkPattern = Pattern.compile("(?<=<a href=\\\").+?(?=\\\")");
        return BBSRegexUtils.replaceMatches(input, pattern,
                LinkTagReplacer.create(linkPattern));
    }

    /**
     * Works like replaceImageUrl but for a link's href, going through LineBreakTrimmer and
     * cleanText. Without an href match the tag is returned unchanged.
     */
    static String replaceLinkTag(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            result = BBSRegexUtils.replaceMatches(result, pattern,
                    LineBreakTrimmer.create(matcher.group()));
        }

        return result;
    }

    static String cleanText(String text, String host) {
        return UrlUtils.normalizeUrl(text);
    }

    public static String convertUnderline(String input) {
        Pattern pattern = Pattern.compile("\\[u\\].+?\\[/u\\]");
        Pattern linkPattern = Pattern
                .compile("(?<=\\[u\\]).+?(?=\\[/u\\])");
        return BBSRegexUtils.replaceMatches(input, pattern,
                UnderlineTagReplacer.create(linkPattern));
    }

    /**
     * The inner text found by the lookaround pattern is wrapped, so [u]hi[/u] becomes <u>hi</u>.
     * Content spanning a line break stays BBCode, because . does not match newlines.
     */
    static String replaceUnderlineTag(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            result = String.format("<u>%s</u>", matcher.group());
        }

        return result;
    }

    public static String convertItalic(String input) {
        Pattern pattern = Pattern.compile("\\[i\\].+?\\[/i\\]");
        Pattern linkPattern = Pattern
                .compile("(?<=\\[i\\]).+?(?=\\[/i\\])");
        return BBSRegexUtils.replaceMatches(input, pattern,
                ItalicTagReplacer.create(linkPattern));
    }

    /**
     * Same scheme as the underline helper, producing <i>…</i> from [i]…[/i].
     */
    static String replaceItalicTag(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            result = String.format("<i>%s</i>", matcher.group());
        }

        return result;
    }

    public static String convertBold(String input) {
        Pattern pattern = Pattern.compile("\\[b\\].+?\\[/b\\]");
        Pattern linkPattern = Pattern
                .compile("(?<=\\[b\\]).+?(?=\\[/b\\])");
        return BBSRegexUtils.replaceMatches(input, pattern,
                BoldTagReplacer.create(linkPattern));
    }

    /**
     * Same scheme, producing <b>…</b> from [b]…[/b].
     */
    static String replaceBoldTag(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            result = String.format("<b>%s</b>", matcher.group());
        }

        return result;
    }

    public static String convertUrl(String input) {
        Pattern pattern = Pattern.compile("\\[url=.+?\\].+?\\[/url\\]");
        Pattern linkPattern = Pattern.compile("(?<=\\[url=).+?(?=\\])");
        Pattern urlTagPattern = Pattern
                .compile("(?<=\\]).+?(?=\\[/url\\])");
        return BBSRegexUtils.replaceMatches(input, pattern,
                UrlTagReplacer.create(linkPattern, urlTagPattern));
    }

    static String replaceUrlTag(Pattern pattern, Pattern tagPattern,
                                String input) {
        String result = input;
        if (!TextUtils.isEmpty(result)) {
            Matcher matcher = pattern.matcher(result);
            if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
                String v = matcher.group();
                matcher = tagPattern.matcher(result);
                if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
                    result = String.format(
                            "<a href=\"%s\">%s</a>", v, matcher.group());
                }
            }
        }

        return result;
    }

    public static String convertImg(String input) {
        Pattern pattern = Pattern.compile("\\[img\\].+?\\[/img\\]");
        Pattern urlPattern = Pattern
                .compile("(?<=\\[img\\]).+?(?=\\[/img\\])");

        return BBSRegexUtils.replaceMatches(input, pattern,
                ImgTagReplacer.create(urlPattern));
    }

    /**
     * The text between [img] and [/img] becomes the src, e.g. [img]p.jpg[/img] gives <img
     * src="p.jpg"/>. replaceImageSources later normalizes that src.
     */
    static String replaceImgTag(Pattern pattern, String input) {
        String result = input;
        Matcher matcher = pattern.matcher(result);
        if (matcher.find() && !TextUtils.isEmpty(matcher.group())) {
            result = String.format("<img src=\"%s\"/>", matcher.group());
        }

        return result;
    }
}
