/*
 * Converts forum markup into HTML, plain text or a list of text and image pieces. toHtml turns
 * [img], [url=…], [b], [i] and [u] tags into HTML, then normalizes the URLs inside <a href> and
 * <img src> tags through BBSUrlUtils. toPlainText and parseImageText both start from that output.
 * toPlainText flattens it with Html.fromHtml, while parseImageText splits it at each image tag
 * into ImageTextVo entries in document order.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.text.Html;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化文本中的特殊标签
 */

public class BBSLabelUtils {

    /**
     * Null or empty input is returned unchanged. For example, "a<br/>[img]x[/img]" becomes an <img
     * src> tag after the <br/>, then "a<br/>[图片]", then "a\n[图片]" after Html.fromHtml, and finally
     * "a[图片]".
     */
    public static String toPlainText(String discuss) {
        if (!TextUtils.isEmpty(discuss)) {
            discuss = toHtml(discuss);
            // 替换图片为纯文本标记
            discuss = BBSRegexUtils.replaceMatches(discuss, Pattern.compile("<img src=\\\".+?\\\".*?/>"), old -> "[图片]");
            // Image tags are swapped for the text marker before Html.fromHtml strips the markup,
            // so the marker survives as ordinary text.
            discuss = Html.fromHtml(discuss).toString();
            // 去除图片标记前后的换行
            discuss = BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\n*\\[图片\\]\\n*"), old -> "[图片]");
        }
        return discuss;
    }

    public static String replaceLineBreaks(String discuss) {
        if (TextUtils.isEmpty(discuss)) {
            return "";
        }
        // Matches both <br/> and <br />, with any whitespace before the slash. Null or empty input
        // yields "" rather than null.
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("<br\\s*?/>"), old -> " ");
    }

    public static List<ImageTextVo> parseImageText(String discuss) {
        List<ImageTextVo> data = new ArrayList<>();
        if (!TextUtils.isEmpty(discuss)) {
            discuss = toHtml(discuss);
            Pattern imgPattern = Pattern.compile("<img src=\\\".+?\\\".*?/>");
            // The lookbehind and lookahead make the match just the src value between the quotes.
            Pattern srcPattern = Pattern.compile("(?<=<img src=\\\").+?(?=\\\")");
            do {

                // Splitting with limit 2 on the same pattern as imgPattern separates the text
                // before the first image tag from everything after it. The tag found just below is
                // therefore the one that was split on.
                String[] temp = discuss.split("<img src=\\\".+?\\\".*?/>", 2);
                // Text pieces are trimmed and stripped of leading and trailing <br/> tags. They
                // are skipped when nothing remains, such as a lone "<br/>" between two images.
                if (temp.length > 0 && !TextUtils.isEmpty(trimBreakTags(temp[0].trim()))) {
                    data.add(new ImageTextVo(trimBreakTags(temp[0].trim()), null));
                }

                Matcher imgMatcher = imgPattern.matcher(discuss);
                if (imgMatcher.find()) {
                    String imgTag = imgMatcher.group();
                    Matcher srcMatcher = srcPattern.matcher(imgTag);
                    if (srcMatcher.find()) {
                        String url = srcMatcher.group();
                        if (!TextUtils.isEmpty(url.trim())) {
                            data.add(new ImageTextVo(null, url.trim()));
                        }
                    }
                }

                // For HTML "hi<br/><img src=\"a.png\"/>bye", the first pass adds text "hi" and
                // then the image src, and leaves "bye". The next pass adds "bye"; split returns
                // one element there, so discuss becomes null and the loop ends.
                if (temp.length > 1) {
                    discuss = temp[1];
                } else {
                    discuss = null;
                }
            } while (!TextUtils.isEmpty(discuss));
        }
        return data;
    }

    public static String trimBreakTags(String discuss) {

        if (!TextUtils.isEmpty(discuss)) {

            // Both patterns are anchored and the matcher is rebuilt after every cut, so repeated
            // tags come off one at a time while inner tags stay. For example, "<br/><br />x<br/>"
            // becomes "x".
            Pattern frontPattern = Pattern.compile("^<br\\s*?/>");
            Pattern backPattern = Pattern.compile("<br\\s*?/>$");

            Matcher frontMatcher = frontPattern.matcher(discuss);
            while (frontMatcher.find()) {
                int length = frontMatcher.group().length();
                discuss = discuss.substring(length, discuss.length());
                frontMatcher = frontPattern.matcher(discuss);
            }

            Matcher backMatcher = backPattern.matcher(discuss);
            while (backMatcher.find()) {
                int length = backMatcher.group().length();
                discuss = discuss.substring(0, discuss.length() - length);
                backMatcher = backPattern.matcher(discuss);
            }
        }
        return discuss;
    }

    public static String toHtml(String discuss) {
        // The order matters. [img] and [url=] become <img src> and <a href> first, so the last two
        // steps normalize their URLs as well; the [b], [i] and [u] conversions sit in between.
        discuss = replaceImgTags(discuss);
        discuss = replaceUrlTags(discuss);
        discuss = replaceBoldTags(discuss);
        discuss = replaceItalicTags(discuss);
        discuss = replaceUnderlineTags(discuss);
        discuss = replaceLinkTags(discuss);
        discuss = replaceImageTags(discuss);
        return discuss;
    }

    public static String replaceImageTags(String discuss) {

        Pattern urlPattern = Pattern.compile("(?<=<img src=\\\").+?(?=\\\")");

        // 图片标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("<img src=\\\".+?\\\".*?/>"), old -> {

            // Only the src value inside the tag is replaced, by BBSUrlUtils.normalizeUrl of that
            // same value. A tag whose src can't be found is returned as it was.
            Matcher srcMatcher = urlPattern.matcher(old);
            if (srcMatcher.find() && !TextUtils.isEmpty(srcMatcher.group())) {
                String url = srcMatcher.group();
                return BBSRegexUtils.replaceMatches(old, urlPattern, oldUrl -> BBSUrlUtils.normalizeUrl(url));
            }

            return old;
        });
    }

    public static String replaceLinkTags(String discuss) {

        // Uses the same approach as replaceImageTags, here for the href value of each complete <a
        // href="…">…</a> link.
        Pattern urlPattern = Pattern.compile("(?<=<a href=\\\").+?(?=\\\")");

        // 链接标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("<a href=\\\".+?\\\".*?>.+?</a>"), old -> {

            Matcher srcMatcher = urlPattern.matcher(old);
            if (srcMatcher.find() && !TextUtils.isEmpty(srcMatcher.group())) {
                String url = srcMatcher.group();
                return BBSRegexUtils.replaceMatches(old, urlPattern, oldUrl -> BBSUrlUtils.normalizeUrl(url));
            }

            return old;
        });
    }

    public static String replaceUnderlineTags(String discuss) {

        // Because .+? needs at least one character, an empty pair like "[u][/u]" is left
        // untouched; the same holds for [i] and [b].
        Pattern textPattern = Pattern.compile("(?<=\\[u\\]).+?(?=\\[/u\\])");

        // 下划线标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\[u\\].+?\\[/u\\]"), old -> {

            Matcher textMatcher = textPattern.matcher(old);
            if (textMatcher.find() && !TextUtils.isEmpty(textMatcher.group())) {
                String text = textMatcher.group();
                return String.format("<u>%s</u>", text);
            }
            return old;
        });
    }

    public static String replaceItalicTags(String discuss) {

        Pattern textPattern = Pattern.compile("(?<=\\[i\\]).+?(?=\\[/i\\])");

        // 斜体标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\[i\\].+?\\[/i\\]"), old -> {

            Matcher textMatcher = textPattern.matcher(old);
            if (textMatcher.find() && !TextUtils.isEmpty(textMatcher.group())) {
                String text = textMatcher.group();
                return String.format("<i>%s</i>", text);
            }
            return old;
        });
    }

    public static String replaceBoldTags(String discuss) {

        Pattern textPattern = Pattern.compile("(?<=\\[b\\]).+?(?=\\[/b\\])");

        // 加粗标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\[b\\].+?\\[/b\\]"), old -> {

            Matcher textMatcher = textPattern.matcher(old);
            if (textMatcher.find() && !TextUtils.isEmpty(textMatcher.group())) {
                String text = textMatcher.group();
                return String.format("<b>%s</b>", text);
            }
            return old;
        });
    }

    public static String replaceUrlTags(String discuss) {

        // 将 [url=地址]文字[/url] 形式的标签转换为 a 标签
        Pattern urlPattern = Pattern.compile("(?<=\\[url=).+?(?=\\])");
        Pattern textPattern = Pattern.compile("(?<=\\]).+?(?=\\[/url\\])");

        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\[url=.+?\\].+?\\[/url\\]"), old -> {
            if (!TextUtils.isEmpty(old)) {

                Matcher urlMatcher = urlPattern.matcher(old);
                if (urlMatcher.find() && !TextUtils.isEmpty(urlMatcher.group())) {
                    String url = urlMatcher.group();

                    Matcher textMatcher = textPattern.matcher(old);
                    if (textMatcher.find() && !TextUtils.isEmpty(textMatcher.group())) {
                        String text = textMatcher.group();
                        return String.format("<a href=\"%s\">%s</a>", url, text);
                    }
                    return old;
                }
            }

            return old;
        });
    }

    public static String replaceImgTags(String discuss) {

        // Lazy matching pairs each [img] with the nearest [/img], so "[img]a[/img][img]b[/img]"
        // yields two separate <img src> tags.
        Pattern urlPattern = Pattern.compile("(?<=\\[img\\]).+?(?=\\[/img\\])");

        // 图片标签
        return BBSRegexUtils.replaceMatches(discuss, Pattern.compile("\\[img\\].+?\\[/img\\]"), old -> {

            Matcher urlMatcher = urlPattern.matcher(old);
            if (urlMatcher.find() && !TextUtils.isEmpty(urlMatcher.group())) {
                String url = urlMatcher.group();
                return String.format("<img src=\"%s\"/>", url);
            }
            return old;
        });
    }

    /**
     * parseImageText builds each entry with exactly one of text or imageUrl set and the other
     * null.
     */
    public static class ImageTextVo {
        private String text;
        private String imageUrl;

        ImageTextVo(String content, String imageUrl) {
            this.text = content;
            this.imageUrl = imageUrl;
        }

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
