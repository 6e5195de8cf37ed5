/*
 * Rewrites URL strings with one regex, compiled once when the rule is built.
 */
package com.lanrovan.android.neutron.Rewrite;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewriteRule {
    final Pattern pattern;
    final String replacement;

    public RewriteRule(String cond, String rule) {
        pattern = Pattern.compile(cond);
        replacement = rule;
    }


    public String rewrite(String url) {
        Matcher m = pattern.matcher(url);
        if (m.find()) {
            // replaceAll resets the matcher and substitutes every match, so $n group references in
            // the replacement apply.
            return m.replaceAll(this.replacement);
        }
        return url;
    }
    

}
