/*
 * Plain holder of the type code and base URL that banner requests use.
 */
package unnamed;

/**
 * 运营banner网络请求参数
 */
public class AppInfo {
    public int type;
    public String url;

    public AppInfo(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
