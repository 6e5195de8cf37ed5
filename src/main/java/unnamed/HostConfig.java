/*
 * Read-only view of the host app and the signed-in user, supplied by the host through an
 * implementation of this interface.
 */
package unnamed;

/**
 * 主项目需具备的一些能力
 */
public interface HostConfig {

    public String getAppKey();

    public String getUserToken();

    public long getUid();

    boolean isLogin();

    boolean isDebug();

    public String getChannel();

}
