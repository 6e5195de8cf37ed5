/*
 * Static helpers that read navigation hints from URLs: flags passed as query parameters, a few
 * special schemes and hosts, and whether a host belongs to one of three fixed domains. removeParam
 * strips a query fragment from a URL string.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class NavUrlUtils
{
    public NavUrlUtils()
    {
    }

    public static boolean needsLogin(Uri uri)
    {
        return uri == null ? false : "1".equalsIgnoreCase(uri.getQueryParameter("need_login"));
    }

    /**
     * Removes every occurrence of param as plain text, then tidies the separators: "?&" becomes
     * "?", "&&" becomes "&", and a trailing "?" or "&" is dropped. For example, removing "x=2"
     * from "p?a=1&x=2&b=3" gives "p?a=1&&b=3", then "p?a=1&b=3". Removing it from "p?x=2" gives
     * "p?", then "p".
     */
    public static String removeParam(String url, String param)
    {
        if (TextUtils.isEmpty(url))
        {
            return url;
        }
        else if (!url.contains(param))
        {
            return url;
        }
        else
        {
            String result = url.replace(param, "");
            if (result.contains("?&"))
            {
                result = result.replace("?&", "?");
            }

            if (result.contains("&&"))
            {
                result = result.replace("&&", "&");
            }

            if (result.endsWith("?") || result.endsWith("&"))
            {
                result = result.substring(0, result.length() - 1);
            }

            return result;
        }
    }

    public static boolean isOwnHost(Uri uri)
    {
        return uri != null && uri.getHost() != null && (isHostInDomain(uri.getHost(), "company.example") || isHostInDomain(uri.getHost(), "company-cloud.example") || isHostInDomain(uri.getHost(), "company-group.example"));
    }

    private static boolean isHostInDomain(String host, String domain)
    {
        // The dot prefix limits matches to the domain itself or its subdomains. For domain
        // d.example, m.d.example matches but xd.example does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static boolean isPopup(Uri uri)
    {
        return uri == null ? false : "1".equalsIgnoreCase(uri.getQueryParameter("popup"));
    }

    public static boolean hasNavSkin(Uri uri)
    {
        // uri must be non-null. The camel-case name is tried first, then its lowercase form.
        String value = uri.getQueryParameter("navSkin");
        if (TextUtils.isEmpty(value))
        {
            value = uri.getQueryParameter("navSkin".toLowerCase());
        }

        return !TextUtils.isEmpty(value);
    }

    /**
     * Checks a primary parameter, then a fallback parameter, then the primary's lowercase form.
     * Exactly "1" gives TRUE, any other non-empty value gives FALSE, and no value gives NONE. A
     * null or opaque URI makes getQueryParameter throw, which also yields NONE.
     */
    public static NavFlag getClientNavFlag(Uri uri)
    {
        NavFlag flag;
        try
        {
            String value = uri.getQueryParameter("lanrovanClientNav");
            if (TextUtils.isEmpty(value))
            {
                value = uri.getQueryParameter("wacaiclientNav");
            }

            if (TextUtils.isEmpty(value))
            {
                value = uri.getQueryParameter("lanrovanClientNav".toLowerCase());
            }

            if (TextUtils.isEmpty(value))
            {
                return NavFlag.NONE;
            }

            flag = "1".equals(value) ? NavFlag.TRUE : NavFlag.FALSE;
        }
        catch (Throwable e)
        {
            return NavFlag.NONE;
        }

        return flag;
    }

    public static boolean hasNavTitle(Uri uri)
    {
        String value = uri.getQueryParameter("navTitle");
        if (TextUtils.isEmpty(value))
        {
            value = uri.getQueryParameter("navTitle".toLowerCase());
        }

        return !TextUtils.isEmpty(value);
    }

    public static boolean isNavClose(Uri uri)
    {
        String value = uri.getQueryParameter("navClose");
        if (TextUtils.isEmpty(value))
        {
            value = uri.getQueryParameter("navClose".toLowerCase());
        }

        return "1".equalsIgnoreCase(value);
    }

    public static boolean isTelLink(String url)
    {
        return url == null ? false : url.startsWith("tel:");
    }

    public static boolean isCloseScheme(Uri uri)
    {
        // Both the scheme and the host must match, ignoring case. The three checks below look at
        // the host alone, whatever the scheme.
        return uri != null && "company".equalsIgnoreCase(uri.getScheme()) && "close".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isTakePhotoScheme(Uri uri)
    {
        return uri == null ? false : "takephoto".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isGetContactsScheme(Uri uri)
    {
        return uri == null ? false : "getContacts".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isGetSelectContactScheme(Uri uri)
    {
        return uri == null ? false : "getSelectContact".equalsIgnoreCase(uri.getHost());
    }

    public static enum NavFlag
    {
        TRUE,
        FALSE,
        NONE;
    }
}
