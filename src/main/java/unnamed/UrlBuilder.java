/*
 * Rebuilds a URL string with a rewritten query, carrying over the scheme, authority, path and
 * fragment. Parameters already in the URL are kept unless excluded, then the caller's parameters
 * and defaults are appended, then a raw extra query. buildUrl parses the URL with Uri, reads the
 * original parameter names in order through parseQueryKeys, and re-reads each value through
 * Uri.getQueryParameter. An empty or unparsable URL is returned unchanged.
 */
package unnamed;

import com.jalvotra.financessdk.utils.StrUtils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UrlBuilder {

    /**
     * Name/value pair for a query parameter; a null value reads back as an empty string, and
     * buildUrl skips a pair without a name.
     */
    public static class QueryParam {

        private String name;
        private String value;

        public QueryParam(String name, String value) {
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

    /**
     * excludeNames and params are appended to when defaultValues is non-empty, so those caller
     * lists must be modifiable and will hold the extra entries afterwards.
     */
    public static String buildUrl(String url,
                                  List<String> excludeNames,
                                  List<QueryParam> defaultValues,
                                  List<QueryParam> params,
                                  String extraQuery) {
        if (!StrUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
            }
            if (uri != null) {
                if (excludeNames == null) {
                    // 防止外部传null进来
                    excludeNames = new ArrayList<String>();
                }

                StringBuilder result = new StringBuilder();
                // scheme
                if (uri.getScheme() != null) {
                    result.append(uri.getScheme());
                    result.append("://");
                }
                // authority
                result.append(uri.getEncodedAuthority() == null ? "" : uri.getEncodedAuthority());
                // path
                result.append(uri.getEncodedPath() == null ? "" : uri.getEncodedPath());
                // query
                Set<String> queryParamNames = parseQueryKeys(uri);
                if(queryParamNames != null) {
                    if(defaultValues != null && !defaultValues.isEmpty()) {
                        // 把defaultValues全变成params
                        if(params == null) {
                            params = new ArrayList<QueryParam>();
                        }
                        for(QueryParam param : defaultValues) {
                            if(param != null && param.hasName()) {
                                excludeNames.add(param.getName());
                                params.add(new QueryParam(param.getName(), param.getValue()));
                            }
                        }
                    }

                    StringBuilder queryBuf = new StringBuilder();
                    boolean firstParam = true;
                    // Names come from a set, so a name repeated in the original query is written
                    // once, with the first value that getQueryParameter returns for it.
                    for (String paramName : queryParamNames) {
                        if (!excludeNames.contains(paramName)
                                && !StrUtils.isEmpty(paramName)) {
                            if (firstParam) {
                                firstParam = false;
                            } else {
                                queryBuf.append('&');
                            }
                            queryBuf.append(paramName);

                            String queryValue = uri.getQueryParameter(paramName);
                            // getQueryParameter decodes the value and Uri.encode encodes it again;
                            // an empty value leaves just the bare name.
                            if (StrUtils.isNotEmpty(queryValue)) {
                                queryBuf.append('=').append(Uri.encode(queryValue));
                            }
                        }
                    }

                    if(params != null && !params.isEmpty()) {
                        for(QueryParam param : params) {
                            if(param != null && param.hasName()) {
                                if (firstParam) {
                                    firstParam = false;
                                } else {
                                    queryBuf.append('&');
                                }
                                queryBuf.append(param.getName());
                                if(StrUtils.isNotEmpty(param.getValue())) {
                                    queryBuf.append('=').append(Uri.encode(param.getValue()));
                                }
                            }
                        }
                    }

                    if(StrUtils.isNotEmpty(extraQuery)) {
                        if (!firstParam) {
                            queryBuf.append('&');
                        }
                        // extraQuery is appended exactly as given, without encoding.
                        queryBuf.append(extraQuery);
                    }

                    String queryString = queryBuf.toString();
                    if (StrUtils.isNotEmpty(queryString)) {
                        result.append('?').append(queryString);
                    }
                }

                // fragment
                String fragmentString = uri.getFragment();
                if (StrUtils.isNotEmpty(fragmentString)) {
                    result.append('#').append(fragmentString);
                }
                url = result.toString();
            }
        }
        return url;
    }

    /**
     * 获取URI中的 query 参数的名称列表
     *
     * @param uri
     * @return 参数的名称列表（不可修改的LinkedHashSet）；query为null时为空集合；uri为null或opaque时为 null
     */
    private static Set<String> parseQueryKeys(Uri uri) {
        Set<String> params = null;
        // Opaque URIs such as mailto: have no hierarchical query, so null is returned and buildUrl
        // writes no query section.
        if (uri != null && !uri.isOpaque()) {
            String query = uri.getEncodedQuery();
            if (query == null) {
                params = Collections.emptySet();
            } else {
                Set<String> names = new LinkedHashSet<String>();

                int start = 0;
                do {
                    // Each pass reads one '&'-separated segment, whose name ends at the first '='
                    // inside the segment or at the segment's end. For a=1&b&c= the names are a, b
                    // and c.
                    int next = query.indexOf('&', start);
                    int end = (next == -1) ? query.length() : next;

                    int separator = query.indexOf('=', start);
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String paramName = query.substring(start, separator);
                    names.add(Uri.decode(paramName));

                    // Move start to the next parameter.
                    start = end + 1;
                } while (start < query.length());

                params = Collections.unmodifiableSet(names);
            }
        }
        return params;
    }

}
