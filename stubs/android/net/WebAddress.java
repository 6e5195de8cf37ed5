package android.net;

/**
 * Stand-in for the platform's hidden WebAddress, which the public API jar that the build compiles
 * against leaves out (the device and Robolectric have the real one): a URL or bare host made into
 * "scheme://host[:port]/path", with http and "/" when missing.
 */
public class WebAddress {
    private final String text;

    public WebAddress(String address) {
        String scheme = "http";
        String rest = address;
        int sep = address.indexOf("://");
        if (sep > 0) {
            scheme = address.substring(0, sep).toLowerCase();
            rest = address.substring(sep + 3);
        }
        int slash = rest.indexOf('/');
        String authority = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash);
        text = scheme + "://" + authority.toLowerCase() + path;
    }

    @Override
    public String toString() {
        return text;
    }
}
