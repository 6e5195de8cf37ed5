/*
 * Rebuilds a URL string from its parsed android Uri, keeping the scheme, encoded authority, path
 * and fragment while rewriting the query. rewriteUrl gets the query's keys in first-seen order
 * from getParameterNames, writes back each key not marked for deletion, then appends the pairs to
 * add and a raw extra string. Adjusted pairs are turned into a delete plus an add, so a replaced
 * parameter moves to the end of the query, and the caller's delParameters and adds lists receive
 * those entries.
 */
package com.jalvotra.financessdk.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 针对uri参数的工具类
 */
public class UtlUriParameter {

    public UtlUriParameter() {
    }

    /**
     * 重写uri
     *
     * 删除不需要的参数，调整现有参数，并添加需要的参数
     *
     * @param url               原始网址
     * @param delParameters     需要删除的参数名集合
     * @param adjusts           调整参数值
     * @param adds              需要添加的参数
     * @param other             需要加的其他字符串(不能是#)
     * @return                  新uri
     */
    public static String rewriteUrl(String url, List<String> delParameters, List<NameValuePair> adjusts,
                                    List<NameValuePair> adds, String other) {
        // Null or empty input comes back unchanged.
        if (StrUtils.isEmpty((CharSequence) url)) {
            return url;
        }
        Uri uri = null;
        try{
            uri = Uri.parse(url);
        } catch (Exception e) {
            //do nothing
        }
        // A parse that throws or yields nothing returns the original string.
        if (uri == null) {
            return url;
        }
        if (delParameters == null) {
            delParameters = new ArrayList<>();
        }
        StringBuilder sbBuilder = new StringBuilder();
        if (uri.getScheme() != null) {
            sbBuilder.append(uri.getScheme()).append("://");
        }
        sbBuilder.append(uri.getEncodedAuthority() == null ? "" : uri.getEncodedAuthority()).append(uri.getEncodedPath() == null ? "" : uri.getEncodedPath());

        Set<String> paramNames = getParameterNames(uri);
        // Null means an opaque Uri, so the query, adds and other are all skipped and only the
        // fragment is added below.
        if (paramNames != null) {
            // Example: adjusts [(a, 9)] on "a=1&b=2" deletes a and adds (a, 9), giving "b=2&a=9".
            if (adjusts != null && !adjusts.isEmpty()) {
                if (adds == null) {
                    adds = new ArrayList<>();
                }
                for (NameValuePair nvp : adjusts) {
                    if (nvp != null && nvp.hasName()) {
                        delParameters.add(nvp.getName());
                        adds.add(new NameValuePair(nvp.getName(), nvp.getValue()));
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            Iterator<String> iterator = paramNames.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The set has already merged repeated keys; empty names, as in "a&&b", are dropped
                // here.
                if (!delParameters.contains(key) && !StrUtils.isEmpty((CharSequence) key)) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append('&');
                    }
                    sb.append(key);
                    // The decoded first value is encoded again; an empty value writes the bare
                    // key.
                    String value = uri.getQueryParameter(key);
                    if (StrUtils.isNotEmpty(value)) {
                        sb.append('=').append(Uri.encode(value));
                    }
                }
            }
            if (adds != null && !adds.isEmpty()) {
                for (NameValuePair nvp : adds) {
                    if (nvp != null && nvp.hasName()) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append('&');
                        }
                        sb.append(nvp.getName());
                        if (StrUtils.isNotEmpty(nvp.getValue())) {
                            sb.append('=').append(Uri.encode(nvp.getValue()));
                        }
                    }
                }
            }
            // other is appended unencoded, after an '&' only if a parameter was already written.
            if (StrUtils.isNotEmpty(other)) {
                if (!first) {
                    sb.append('&');
                }
                sb.append(other);
            }
            String parameter = sb.toString();
            // No '?' is written when the query ends up empty.
            if (StrUtils.isNotEmpty(parameter)) {
                sbBuilder.append('?').append(parameter);
            }
        }
        String fragment = uri.getFragment();
        if (StrUtils.isNotEmpty(fragment)) {
            sbBuilder.append('#').append(fragment);
        }
        return sbBuilder.toString();
    }

    /**
     * 获取uri中的所有参数名
     * @param uri   要处理的uri
     * @return  所有参数名，如果没有参数返回空集合；uri为空或不透明时返回null
     */
    private static Set<String> getParameterNames(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }

        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        // LinkedHashSet keeps first-seen order and stores each key once.
        Set<String> names = new LinkedHashSet<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            // An '=' past the next '&' belongs to a later pair. Example: for "a&b=2" the first
            // pass has end 1 and separator 3, so the name is "a"; the next pass starts at 2 and
            // yields "b".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Names are decoded to match the decoded keys callers put in delParameters.
            names.add(Uri.decode(name));

            // Move start past the next '&'.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * getValue maps null to "", which rewriteUrl writes as a key without '='.
     */
    public static class NameValuePair {
        private String name;
        private String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public boolean hasName() {
            return StrUtils.isNotEmpty(name);
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value == null ? "" : value;
        }
    }

}
