/*
 * Rebuilds a string by handing each regex match to a MatchTransformer and putting its answer in
 * that match's place.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSRegexUtils {

    //pattern的每个group str用transformer执行转化,结果做替换
    public static String replaceMatches(String str, Pattern pattern, MatchTransformer transformer) {
        // Matching runs on the original input. Each found text is replaced literally at its own position,
        // e.g. \d+ on "a1b1" replaces each 1 once, on its own find.
        Matcher m = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String group = m.group();
            // quoteReplacement stops a $ or a backslash in the transformer's answer from being
            // read as a group reference or an escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(transformer.transform(group)));
        }
        // If nothing matched, appendTail copies the whole input.
        m.appendTail(sb);
        return sb.toString();
    }

    public interface MatchTransformer {
        String transform(String str);
    }
}
