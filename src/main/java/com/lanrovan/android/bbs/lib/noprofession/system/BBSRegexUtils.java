package com.lanrovan.android.bbs.lib.noprofession.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSRegexUtils {

    //pattern的每个group str用transformer执行转化,结果做替换
    public static String replaceMatches(String str, Pattern pattern, MatchTransformer transformer) {
        // Matching runs on the original input. Each found text is replaced literally everywhere,
        // e.g. \d+ on "a1b1" replaces both 1s on the first find.
        Matcher m = pattern.matcher(str);
        while (m.find()) {
            String group = m.group();
            str = str.replace(group, transformer.transform(group));
        }
        return str;
    }

    public interface MatchTransformer {
        String transform(String str);
    }
}
