package unnamed;

import android.text.TextUtils;

public class UrlNormalizer {

    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("https") && !url.startsWith("http://")) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            } else if(url.startsWith("://")){
                url = "https" + url;
            } else if (url.startsWith("/home.php?")) {
                url = BbsSdk.getConfig().getBaseUrl() + url;
            } else {
                url = "https://" + url;
            }
        }
        return url;
    }
}
