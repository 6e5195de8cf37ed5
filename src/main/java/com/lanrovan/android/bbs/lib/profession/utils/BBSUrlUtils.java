/*
 * Builds and inspects forum page URLs. Flag parameters are appended as plain key=value pairs and
 * read back through Uri. normalizeUrl fills in a missing scheme or host, and resizeImageUrl adds
 * an imageView2 resize query. The host checks decide whether a link belongs to the forum or to a
 * partner page. Every reader goes through parseUri, which turns empty or opaque input into null,
 * and the checks then answer false.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

//Url拼接utils
public class BBSUrlUtils {


    /**
     * Empty input is returned unchanged. appendParam does not look for an existing copy of the
     * flag, so calling this twice adds the flag twice.
     */
    public static String addHideBackIconParam(String url) {

        if (!TextUtils.isEmpty(url)) {

            return appendParam(url, "bbs_android_hide_back_icon", String.valueOf(true));
        }

        return url;
    }

    /**
     * getBooleanQueryParameter treats a present value as true unless it is false or 0, ignoring
     * case. A missing key or an unparsable URL gives false.
     */
    public static boolean hasHideBackIconParam(String url) {

        Uri uri = parseUri(url);

        boolean boolValue = false;

        if (uri != null) {
            boolValue = uri.getBooleanQueryParameter("bbs_android_hide_back_icon", false);
        }

        return boolValue;
    }

    public static String addGlobalPopupParam(String url) {

        if (!TextUtils.isEmpty(url)) {

            return appendParam(url, "bbs_android_global_popup", String.valueOf(true));
        }

        return url;
    }

    public static boolean hasGlobalPopupParam(String url) {

        Uri uri = parseUri(url);

        boolean boolValue = false;

        if (uri != null) {
            boolValue = uri.getBooleanQueryParameter("bbs_android_global_popup", false);
        }

        return boolValue;
    }


    /**
     * The parameters come from a HashMap, so their order in the URL is not fixed. An empty url is
     * returned unchanged by appendParams.
     */
    public static String appendCommonParams(String url) {

        Map<String, String> params = new HashMap<>();

        params.put("bbs_source", "mobile");//来源为手机
        params.put("bbs_platform", String.valueOf(SDKManager.getInstance().getPlatform()));//平台相关

        return BBSUrlUtils.appendParams(url, params);
    }

    public static String normalizeUrl(String url) {//URL 补全

        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http") && !url.startsWith("nt://") && !url.startsWith("https")) {

                if (url.startsWith("//")) {//省略scheme

                    url = "https:" + url;

                } else if (url.startsWith("://")) {//省略http

                    url = "https" + url;

                } else if (url.startsWith("/home.php?")) {//省略host

                    url = BBSHostConfig.getBbsHost() + url;

                } else {//缺少scheme
                    url = "https://" + url;
                }
            }
        }

        return url;
    }

    public static String resizeImageUrl(String url, int width, int height) {

        return resizeImageUrl(url, width, height, "png");
    }

    /**
     * URLs that already contain imageView2 are skipped, so resizing twice keeps the first size.
     * For width 200, height 100 and format png the query is imageView2/1/w/200/h/100/format/png.
     * An empty format leaves off the format part.
     */
    public static String resizeImageUrl(String url, int width, int height, String format) {

        if (!TextUtils.isEmpty(url)) {

            if (!url.contains("imageView2")) {//七牛图片裁剪设置

                StringBuilder builder = new StringBuilder();

                builder.append("imageView2/1/");
                builder.append("w/");
                builder.append(width);
                builder.append("/h/");
                builder.append(height);

                if (!TextUtils.isEmpty(format)) {

                    builder.append("/format/");
                    builder.append(format);
                }

                url = BBSUrlUtils.appendQuery(url, builder.toString());
            }
        }

        return url;
    }

    /**
     * The query is appended raw, without encoding. ? is used when the URL has none yet, and &
     * otherwise.
     */
    public static String appendQuery(String url, String query) {

        StringBuilder sb = new StringBuilder(url);

        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append(query);

        return sb.toString();
    }

    public static String appendParams(String url, Map<String, String> params) {

        if (params != null && !TextUtils.isEmpty(url)) {

            for (Map.Entry<String, String> entry : params.entrySet()) {

                url = BBSUrlUtils.appendParam(url, entry.getKey(), entry.getValue());
            }
        }

        return url;
    }

    /**
     * Neither key nor value is encoded, so values containing &, = or spaces must already be
     * encoded. For a?x=1 with key k and value v, the result is a?x=1&k=v.
     */
    public static String appendParam(String url, String key, String value) {

        StringBuilder sb = new StringBuilder(url);

        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append(key).append("=").append(value);

        return sb.toString();
    }

    public static boolean isBbsUrl(String url) {

        boolean result = false;

        Uri uri = parseUri(url);

        if (uri != null) {

            if (uri.getHost() != null) {

                String host = uri.getHost().toLowerCase();

                // The lowercased host must contain bbs. It must also either match the regex's
                // domain, with any subdomains and a letters-only suffix, or equal the host of the
                // configured forum address. A host that matches the domain but lacks bbs fails.
                if (host.contains("bbs") && (host.matches("(.+\\.)?lanrovan\\.[a-z]+") || host.equals(Uri.parse(BBSHostConfig.getBbsHost()).getHost()))) {
                    result = true;
                }

            }
        }

        return result;
    }

    /**
     * Reached only through isBbsOrPartnerUrl. Unlike isBbsUrl, both the host and the path are
     * matched by case-sensitive substring.
     */
    private static boolean isPartnerUrl(String url) {

        boolean result = false;

        Uri uri = parseUri(url);

        if (uri != null) {

            if (uri.getHost() != null) {

                String host = uri.getHost();

                if (host.contains("xw.qq.com")) {

                    if (uri.getPath() != null && uri.getPath().contains("partner/wcsbzst")) {

                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public static boolean isBbsOrPartnerUrl(String url) {

        return isBbsUrl(url) || isPartnerUrl(url);
    }


    /**
     * Uri.parse does not validate its input. Opaque results such as mailto:x have no hierarchical
     * parts and are turned into null, which the callers treat as no match.
     */
    public static Uri parseUri(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);

        if (uri == null || uri.isOpaque()) {
            return null;
        }

        return uri;
    }
}
